// Stand-in for the outside security service's log factory of its persistence layer (named by the
// legacy store's persistence settings as their Log plugin): the persistence kernel's own levelled
// log factory (OpenJPA's LogFactoryImpl).
package com.bea.security.client.css.data.impl;

import org.apache.openjpa.lib.log.LogFactoryImpl;

public class KodoLogFactory extends LogFactoryImpl
{
}
