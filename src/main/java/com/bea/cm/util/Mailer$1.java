/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bea.cm.util;

class Mailer$1{}
