/*
 * Supplies the admin pages with UI text in the current user's language. Each text getter wraps a
 * numeric message id in a LocalizationString and passes it to the shared II18NService, together
 * with the language from getUserLanguage. The service is fetched once into a static field that all
 * instances share. The language is read from the current JSF request on first use and kept per
 * instance until clearUserLanguage resets it. The login-error getter takes its id from
 * JSFSecuritySessionManager, the welcome getter formats its text with a markup argument, and
 * getLangSuffixStyleSheet turns the language into a stylesheet suffix.
 */
package com.bea.runneradmin.beans.common;

import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.LocalizationString;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.plumtree.openfoundation.internationalization.XPResourceManager;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.i18n.II18NService;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 *
 * LocalizationStringsBean retrieves localized strings based on the current locale of the user.
 */
public class LocalizationStringsBean {
	
	/**
	 * Built during class initialization, so the runner manager reached through
	 * RunnerApplication.INSTANCE must already be available the first time this class is touched.
	 * If that chain throws, the class fails to initialize and none of its getters can run. Being
	 * static, one logger is shared by every instance.
	 */
	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager().getLoggingService("Runner Admin UI", LocalizationStringsBean.class);	
	
	/** Cache of the i18nService for pulling translated strings. */
	private static II18NService i18nService;

	/** Cached current locale. */
	private String userLanguage;

	/**
	 * Retrieves the i18nService used to return translated strings.
	 *
	 * @return i18nService used to retrieve translated strings.
	 */
	public II18NService geti18nService() {
		// Lazy fetch. The static field starts out null and is filled by the first call from any
		// instance, after which all instances reuse that same service object. If the runner
		// manager hands back null, the check stays true and the next call simply asks again.
		if (null == i18nService) {
			logger.Debug("LocalizationStrings:geti18nService BeanRetrieving the i18nService.");
			i18nService = RunnerApplication.INSTANCE.getRunnerManager().getI18NService();
		}
		// The field is read only inside this method, and every getter, including getUserLanguage,
		// goes through here. So no caller ever sees the field before this method has tried to fill
		// it.
		return i18nService;
	}

	/**
	 * Pulls the current user's language from the JSF request.
	 *
	 * @return The current user's language.
	 */
	public String getUserLanguage() {
		// The language is cached per instance. The request is consulted only while the field is
		// null, so later calls keep returning the first answer even if the request's locale
		// changes, until clearUserLanguage nulls it. A null answer from the service is not kept,
		// and the lookup is repeated on the next call.
		if (null == userLanguage) {
			logger.Debug("LocalizationStrings:getUserLanguage Retrieving the current user's language.");
			// Needs an active JSF request. FacesContext.getCurrentInstance() returns null outside
			// one, which makes this line throw NullPointerException. A request object that is not
			// an HttpServletRequest makes the cast throw ClassCastException.
			HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
			// Goes through geti18nService() rather than the field, so the service is fetched here
			// first if no earlier call has done it. The request is handed over whole, the second
			// argument is passed as null, and whatever the service returns becomes the cached
			// language.
			userLanguage = this.geti18nService().GetUserLanguage(request, null);
		}
    	// This debug line sits outside the null check, so it runs on every call, cache hits
    	// included. Each text getter calls getUserLanguage once, so a page rendering forty labels
    	// writes forty of these entries when debug logging is on.
    	logger.Debug("LocalizationStrings:getUserLanguage Current user's language is " + userLanguage);
    	
		return userLanguage;
	}
	
	/**
	 * Clear the user language.
	 *
	 */
	public void clearUserLanguage() {
		// Only the cached language is reset; the shared service in the static field is left as it
		// is. The next getter call on this instance repeats the request lookup and caches its new
		// answer.
		userLanguage = null;
	}
	
	/**
	 * Helper method for script that includes css that support multiple languages.
	 * 
	 */
	public String getLangSuffixStyleSheet(){
		// Takes the first two characters of the language, so "ja-JP" becomes "ja" and "en_US"
		// becomes "en". The language must be non-null and at least two characters long. A null
		// value throws NullPointerException here, and a one-character value throws
		// StringIndexOutOfBoundsException.
		String lang = getUserLanguage().substring(0, 2);
		// Exact, case-sensitive comparison against three two-letter codes. "zh-TW" and "zh-CN"
		// both reduce to "zh" and get the same suffix, while "JA" matches none and falls through.
		// A match returns the code with a leading hyphen, e.g. "ko" becomes "-ko", ready to append
		// to a stylesheet base name.
		if (lang.equals("ja") || lang.equals("zh") || lang.equals("ko"))
			return "-" + lang;
		// Every other language, for example "en", "de" or an upper-case code, gets the empty
		// suffix, so the base stylesheet name is used unchanged.
		return "";
	}
	


	/**
	 * Unlike the fixed-id getters below, the id is read from JSFSecuritySessionManager.INSTANCE on
	 * every call. The text therefore follows whatever login error code that singleton holds when
	 * the page renders. Java evaluates arguments left to right, so the error code is read before
	 * getUserLanguage runs.
	 */
	public String getInvalid_Log_In_Error() {
		return geti18nService().GetMessage(new LocalizationString(JSFSecuritySessionManager.INSTANCE.getLoginErrorCode()),getUserLanguage());
	}

	/**
	 * Template for every getter from here to the end except the welcome text. The receiver
	 * geti18nService() is evaluated first, then a new LocalizationString is built around the
	 * literal id, then getUserLanguage() supplies the language. GetMessage's result is returned as
	 * is. Id 400 sits out of numeric order, so find an id by searching the literals, not by a
	 * getter's position.
	 */
	public String getLog_In() {
		return geti18nService().GetMessage(new LocalizationString(400), getUserLanguage());
	}

	/**
	 * Id 399 belongs here and 400 to getLog_In above, while the run that follows restarts at 2. A
	 * getter is tied to its text only by its literal, so changing one number changes only that
	 * label and nothing nearby.
	 */
	public String getEnter_Username_And_Password() {
		return geti18nService().GetMessage(new LocalizationString(399), getUserLanguage());
	}

	/**
	 * Start of a consecutive run, 2 through 18: this getter passes 2, getPassword_Colon 3, and so
	 * on up to getCreate_New at 18. No getter in this class passes 1.
	 */
	public String getUsername_Colon() {
		return geti18nService().GetMessage(new LocalizationString(2), getUserLanguage());
	}

	public String getPassword_Colon() {
		return geti18nService().GetMessage(new LocalizationString(3), getUserLanguage());
	}

	public String getConnections() {
		return geti18nService().GetMessage(new LocalizationString(4), getUserLanguage());
	}

	public String getLog_In_Error() {
		return geti18nService().GetMessage(new LocalizationString(5), getUserLanguage());
	}

	public String getInvalid_Log_In() {
		return geti18nService().GetMessage(new LocalizationString(6), getUserLanguage());
	}

	public String getRunner_Administration() {
		return geti18nService().GetMessage(new LocalizationString(7), getUserLanguage());
	}

	public String getResources() {
		return geti18nService().GetMessage(new LocalizationString(8), getUserLanguage());
	}

	public String getNo_Access_View_Page() {
		return geti18nService().GetMessage(new LocalizationString(9), getUserLanguage());
	}

	public String getSearch() {
		return geti18nService().GetMessage(new LocalizationString(10), getUserLanguage());
	}

	public String getClear() {
		return geti18nService().GetMessage(new LocalizationString(11), getUserLanguage());
	}

	/**
	 * Under JavaBeans naming this exposes a property called name, which an EL expression reaches
	 * as name. getName_Colon further down uses its own id, 284, so its text is stored separately
	 * rather than being this text with a colon appended.
	 */
	public String getName() {
		return geti18nService().GetMessage(new LocalizationString(12), getUserLanguage());
	}

	/**
	 * Owner text uses 13. The colon variant, getOwner_Colon, uses 290, so each can be translated
	 * independently.
	 */
	public String getOwner() {
		return geti18nService().GetMessage(new LocalizationString(13), getUserLanguage());
	}

	/**
	 * Status uses 14 and getStatus_Colon uses 293. The two are separate entries, even though the
	 * method names differ only by the suffix.
	 */
	public String getStatus() {
		return geti18nService().GetMessage(new LocalizationString(14), getUserLanguage());
	}

	public String getEnabled() {
		return geti18nService().GetMessage(new LocalizationString(15), getUserLanguage());
	}

	public String getDisabled() {
		return geti18nService().GetMessage(new LocalizationString(16), getUserLanguage());
	}

	public String getPagelets() {
		return geti18nService().GetMessage(new LocalizationString(17), getUserLanguage());
	}

	public String getCreate_New() {
		return geti18nService().GetMessage(new LocalizationString(18), getUserLanguage());
	}

	/**
	 * The numeric run breaks here. 342, 343 and 344 sit between 18 and 19, and the sequence
	 * resumes with getDelete at 19. To add a getter, choose an id by checking every literal in the
	 * class, not by taking a neighbour's number plus one.
	 */
	public String getCreate_New_FormConfig() {
		return geti18nService().GetMessage(new LocalizationString(342), getUserLanguage());
	}

	public String getFormStatus() {
		return geti18nService().GetMessage(new LocalizationString(343), getUserLanguage());
	}

	public String getFormLoginMethod() {
		return geti18nService().GetMessage(new LocalizationString(344), getUserLanguage());
	}

	/**
	 * The main run resumes at 19, right after the three out-of-order ids above.
	 */
	public String getDelete() {
		return geti18nService().GetMessage(new LocalizationString(19), getUserLanguage());
	}

	public String getClick_Object_View() {
		return geti18nService().GetMessage(new LocalizationString(20), getUserLanguage());
	}

	public String getSave() {
		return geti18nService().GetMessage(new LocalizationString(21), getUserLanguage());
	}

	public String getResource() {
		return geti18nService().GetMessage(new LocalizationString(22), getUserLanguage());
	}

	public String getSelect_Object_Delete() {
		return geti18nService().GetMessage(new LocalizationString(23), getUserLanguage());
	}

	public String getExperience_Definitions() {
		return geti18nService().GetMessage(new LocalizationString(24), getUserLanguage());
	}

	/**
	 * Id 25 here, while getDescription_Colon passes 287. The label with and without a colon live
	 * under unrelated numbers.
	 */
	public String getDescription() {
		return geti18nService().GetMessage(new LocalizationString(25), getUserLanguage());
	}

	/**
	 * Id 26 here is followed by 28 in getIs_Login_Resource. No getter in this class passes 27.
	 */
	public String getGeneral() {
		return geti18nService().GetMessage(new LocalizationString(26), getUserLanguage());
	}

	public String getIs_Login_Resource() {
		return geti18nService().GetMessage(new LocalizationString(28), getUserLanguage());
	}

	public String getSettings() {
		return geti18nService().GetMessage(new LocalizationString(29), getUserLanguage());
	}

	public String getAuth_Method_Colon() {
		return geti18nService().GetMessage(new LocalizationString(30), getUserLanguage());
	}

	public String getLogin_Resource_Colon() {
		return geti18nService().GetMessage(new LocalizationString(31), getUserLanguage());
	}

	public String getPre_Login_Page_Colon() {
		return geti18nService().GetMessage(new LocalizationString(32), getUserLanguage());
	}

	public String getLogin_Page_Colon() {
		return geti18nService().GetMessage(new LocalizationString(33), getUserLanguage());
	}

	public String getPost_Login_Page_Colon() {
		return geti18nService().GetMessage(new LocalizationString(34), getUserLanguage());
	}

	public String getError_Page_Colon() {
		return geti18nService().GetMessage(new LocalizationString(35), getUserLanguage());
	}

	public String getPost_Logout_Page_Colon() {
		return geti18nService().GetMessage(new LocalizationString(36), getUserLanguage());
	}

	public String getAllow_All_Consumers() {
		return geti18nService().GetMessage(new LocalizationString(37), getUserLanguage());
	}

	public String getAuto_Login() {
		return geti18nService().GetMessage(new LocalizationString(38), getUserLanguage());
	}

	public String getHeaders() {
		return geti18nService().GetMessage(new LocalizationString(39), getUserLanguage());
	}

	/**
	 * The JavaBeans property derived from this getter is CSP, not cSP, because a name whose first
	 * two letters are capitals is kept as it is. Renaming the method to getCsp would change the
	 * property to csp and break any expression that refers to CSP.
	 */
	public String getCSP() {
		return geti18nService().GetMessage(new LocalizationString(40), getUserLanguage());
	}

	/**
	 * Roles uses 41, and getRoles_Colon uses 294.
	 */
	public String getRoles() {
		return geti18nService().GetMessage(new LocalizationString(41), getUserLanguage());
	}

	public String getSSO_Logout_Settings() {
		return geti18nService().GetMessage(new LocalizationString(42), getUserLanguage());
	}

	public String getUnSaved_Changes() {
		return geti18nService().GetMessage(new LocalizationString(43), getUserLanguage());
	}

	public String getComfirm_Delete_Objects() {
		return geti18nService().GetMessage(new LocalizationString(44), getUserLanguage());
	}

	public String getProxy_Authentication() {
		return geti18nService().GetMessage(new LocalizationString(45), getUserLanguage());
	}

	public String getMinimum_Credential_Level_Colon() {
		return geti18nService().GetMessage(new LocalizationString(46), getUserLanguage());
	}

	public String getResource_Authentication() {
		return geti18nService().GetMessage(new LocalizationString(47), getUserLanguage());
	}

	/**
	 * Type uses 48, and getType_Colon uses 291. Pick the getter that matches the surrounding
	 * layout rather than adding punctuation in the page.
	 */
	public String getType() {
		return geti18nService().GetMessage(new LocalizationString(48), getUserLanguage());
	}

	public String getBaisc_Auth_Mapping() {
		return geti18nService().GetMessage(new LocalizationString(49), getUserLanguage());
	}

	public String getField_Name() {
		return geti18nService().GetMessage(new LocalizationString(50), getUserLanguage());
	}

	public String getMapped_Value() {
		return geti18nService().GetMessage(new LocalizationString(51), getUserLanguage());
	}

	public String getSource() {
		return geti18nService().GetMessage(new LocalizationString(52), getUserLanguage());
	}

	public String getForms_Mapping() {
		return geti18nService().GetMessage(new LocalizationString(53), getUserLanguage());
	}

	/**
	 * Pattern uses 54, and getPattern_Colon uses 292.
	 */
	public String getPattern() {
		return geti18nService().GetMessage(new LocalizationString(54), getUserLanguage());
	}

	public String getGo() {
		return geti18nService().GetMessage(new LocalizationString(55), getUserLanguage());
	}

	public String getShow_Post_Data() {
		return geti18nService().GetMessage(new LocalizationString(56), getUserLanguage());
	}

	public String getDetect_Login_Page() {
		return geti18nService().GetMessage(new LocalizationString(57), getUserLanguage());
	}

	public String getUse_Pattern_Action_URL() {
		return geti18nService().GetMessage(new LocalizationString(58), getUserLanguage());
	}

	public String getAction_URL_Colon() {
		return geti18nService().GetMessage(new LocalizationString(59), getUserLanguage());
	}

	public String getSubmit_Action_Post() {
		return geti18nService().GetMessage(new LocalizationString(60), getUserLanguage());
	}

	public String getAction() {
		return geti18nService().GetMessage(new LocalizationString(61), getUserLanguage());
	}

	public String getInternal_URL_Prefix_Colon() {
		return geti18nService().GetMessage(new LocalizationString(62), getUserLanguage());
	}

	public String getInternal_URL_Secure_Prefix() {
		return geti18nService().GetMessage(new LocalizationString(63), getUserLanguage());
	}

	public String getExternal_URL_Prefixes_Colon() {
		return geti18nService().GetMessage(new LocalizationString(64), getUserLanguage());
	}

	public String getSend_Login_Token() {
		return geti18nService().GetMessage(new LocalizationString(65), getUserLanguage());
	}

	public String getSession_Pref_Names() {
		return geti18nService().GetMessage(new LocalizationString(66), getUserLanguage());
	}

	public String getUser_Info_Pref_Names() {
		return geti18nService().GetMessage(new LocalizationString(67), getUserLanguage());
	}

	public String getInternal_Logout_URL_Pattern_Colon() {
		return geti18nService().GetMessage(new LocalizationString(68), getUserLanguage());
	}

	public String getChoose_Rule_Type() {
		return geti18nService().GetMessage(new LocalizationString(69), getUserLanguage());
	}

	public String getTimeout_Colon() {
		return geti18nService().GetMessage(new LocalizationString(70), getUserLanguage());
	}

	public String getProxy_Remote_Header_Filters() {
		return geti18nService().GetMessage(new LocalizationString(71), getUserLanguage());
	}

	public String getRemote_Proxy_Header_Filters() {
		return geti18nService().GetMessage(new LocalizationString(72), getUserLanguage());
	}

	/**
	 * As with getCSP, the leading capitals keep the property name as URL. An expression referring
	 * to uRL or url would not find this getter.
	 */
	public String getURL() {
		return geti18nService().GetMessage(new LocalizationString(73), getUserLanguage());
	}

	public String getSeconds() {
		return geti18nService().GetMessage(new LocalizationString(74), getUserLanguage());
	}

	public String getSelect() {
		return geti18nService().GetMessage(new LocalizationString(75), getUserLanguage());
	}

	public String getOpen() {
		return geti18nService().GetMessage(new LocalizationString(76), getUserLanguage());
	}

	public String getClose() {
		return geti18nService().GetMessage(new LocalizationString(77), getUserLanguage());
	}

	/**
	 * Id 78 is followed by getAddField at 341, and the run continues at 79 with
	 * getURL_Suffix_Colon.
	 */
	public String getAdd() {
		return geti18nService().GetMessage(new LocalizationString(78), getUserLanguage());
	}
	
	/**
	 * 341 is placed between 78 and 79. getAdd and this getter share no id, so their texts can be
	 * changed independently.
	 */
	public String getAddField() {
		return geti18nService().GetMessage(new LocalizationString(341), getUserLanguage());
	}

	public String getURL_Suffix_Colon() {
		return geti18nService().GetMessage(new LocalizationString(79), getUserLanguage());
	}

	public String getSecure_URL_Suffix() {
		return geti18nService().GetMessage(new LocalizationString(80), getUserLanguage());
	}

	/**
	 * Library name uses 81, and getLibrary_Name_Colon uses 286.
	 */
	public String getLibrary_Name() {
		return geti18nService().GetMessage(new LocalizationString(81), getUserLanguage());
	}

	public String getSample_Code_Colon() {
		return geti18nService().GetMessage(new LocalizationString(82), getUserLanguage());
	}

	public String getPublish_Documentation() {
		return geti18nService().GetMessage(new LocalizationString(83), getUserLanguage());
	}

	public String getValue() {
		return geti18nService().GetMessage(new LocalizationString(84), getUserLanguage());
	}

	public String getMandatory() {
		return geti18nService().GetMessage(new LocalizationString(85), getUserLanguage());
	}

	public String getLocation() {
		return geti18nService().GetMessage(new LocalizationString(86), getUserLanguage());
	}

	/**
	 * Parameters uses 87 and Metadata, just below, uses 88. Their colon forms are 289 and 288, so
	 * that pair appears in the opposite order among the colon ids.
	 */
	public String getParameters() {
		return geti18nService().GetMessage(new LocalizationString(87), getUserLanguage());
	}

	public String getMetadata() {
		return geti18nService().GetMessage(new LocalizationString(88), getUserLanguage());
	}

	/**
	 * Consumers uses 89, and getConsumers_Colon uses 283, the first id of the colon run further
	 * down.
	 */
	public String getConsumers() {
		return geti18nService().GetMessage(new LocalizationString(89), getUserLanguage());
	}

	public String getPayload_Schema_URL_Colon() {
		return geti18nService().GetMessage(new LocalizationString(90), getUserLanguage());
	}

	public String getExperience_Rules() {
		return geti18nService().GetMessage(new LocalizationString(91), getUserLanguage());
	}

	public String getSave_Rule_Order() {
		return geti18nService().GetMessage(new LocalizationString(92), getUserLanguage());
	}

	public String getCondition_Colon() {
		return geti18nService().GetMessage(new LocalizationString(93), getUserLanguage());
	}

	public String getExperience_Definition_Colon() {
		return geti18nService().GetMessage(new LocalizationString(94), getUserLanguage());
	}

	public String getUnSaved_Rule_Order_Changes() {
		return geti18nService().GetMessage(new LocalizationString(95), getUserLanguage());
	}

	public String getDefinitions() {
		return geti18nService().GetMessage(new LocalizationString(96), getUserLanguage());
	}

	public String getExperiences() {
		return geti18nService().GetMessage(new LocalizationString(97), getUserLanguage());
	}

	public String getRules() {
		return geti18nService().GetMessage(new LocalizationString(98), getUserLanguage());
	}

	public String getRule_Library() {
		return geti18nService().GetMessage(new LocalizationString(99), getUserLanguage());
	}

	public String getAuthentications() {
		return geti18nService().GetMessage(new LocalizationString(100), getUserLanguage());
	}

	public String getAdministration() {
		return geti18nService().GetMessage(new LocalizationString(101), getUserLanguage());
	}

	public String getAdministrators() {
		return geti18nService().GetMessage(new LocalizationString(102), getUserLanguage());
	}

	public String getResource_Owners() {
		return geti18nService().GetMessage(new LocalizationString(103), getUserLanguage());
	}

	public String getPolicy_Set_Owners() {
		return geti18nService().GetMessage(new LocalizationString(104), getUserLanguage());
	}

	public String getAuditors() {
		return geti18nService().GetMessage(new LocalizationString(105), getUserLanguage());
	}

	public String getManagers() {
		return geti18nService().GetMessage(new LocalizationString(106), getUserLanguage());
	}

	public String getDefinition() {
		return geti18nService().GetMessage(new LocalizationString(107), getUserLanguage());
	}

	public String getLevel() {
		return geti18nService().GetMessage(new LocalizationString(108), getUserLanguage());
	}

	public String getSave_Changes() {
		return geti18nService().GetMessage(new LocalizationString(109), getUserLanguage());
	}

	public String getDiscard_Changes() {
		return geti18nService().GetMessage(new LocalizationString(110), getUserLanguage());
	}

	public String getRemove() {
		return geti18nService().GetMessage(new LocalizationString(111), getUserLanguage());
	}

	public String getCurrent_Owner_Colon() {
		return geti18nService().GetMessage(new LocalizationString(112), getUserLanguage());
	}

	public String getNew_Owner_Colon() {
		return geti18nService().GetMessage(new LocalizationString(113), getUserLanguage());
	}

	public String getReplace_All_Ownership() {
		return geti18nService().GetMessage(new LocalizationString(114), getUserLanguage());
	}

	public String getTransport_Type_Colon() {
		return geti18nService().GetMessage(new LocalizationString(115), getUserLanguage());
	}

	public String getSelect_Exp_Def() {
		return geti18nService().GetMessage(new LocalizationString(116), getUserLanguage());
	}

	public String getSelect_Rule() {
		return geti18nService().GetMessage(new LocalizationString(117), getUserLanguage());
	}

	public String getCancel() {
		return geti18nService().GetMessage(new LocalizationString(118), getUserLanguage());
	}

	/**
	 * The plural form uses 119 and getSelect_Resource just below uses 120. The singular and plural
	 * are separate entries, so swapping the getters swaps the wording.
	 */
	public String getSelect_Resources() {
		return geti18nService().GetMessage(new LocalizationString(119), getUserLanguage());
	}

	public String getSelect_Resource() {
		return geti18nService().GetMessage(new LocalizationString(120), getUserLanguage());
	}

	public String getSelect_Users_Groups() {
		return geti18nService().GetMessage(new LocalizationString(121), getUserLanguage());
	}

	public String getSelect_Users() {
		return geti18nService().GetMessage(new LocalizationString(122), getUserLanguage());
	}

	public String getSelect_User_Profile() {
		return geti18nService().GetMessage(new LocalizationString(123), getUserLanguage());
	}

	public String getSelect_User() {
		return geti18nService().GetMessage(new LocalizationString(124), getUserLanguage());
	}

	public String getAdd_Selected_Items() {
		return geti18nService().GetMessage(new LocalizationString(125), getUserLanguage());
	}

	/**
	 * Exposed as the JavaBeans property ok, with only the first letter lowered.
	 */
	public String getOk() {
		return geti18nService().GetMessage(new LocalizationString(126), getUserLanguage());
	}

	public String getPolicies() {
		return geti18nService().GetMessage(new LocalizationString(127), getUserLanguage());
	}

	public String getAudit() {
		return geti18nService().GetMessage(new LocalizationString(128), getUserLanguage());
	}

	public String getConfiguration() {
		return geti18nService().GetMessage(new LocalizationString(129), getUserLanguage());
	}

	public String getReports() {
		return geti18nService().GetMessage(new LocalizationString(130), getUserLanguage());
	}

	public String getMaps_to_resource_role_Colon() {
		return geti18nService().GetMessage(new LocalizationString(131), getUserLanguage());
	}

	public String getUsers_and_groups() {
		return geti18nService().GetMessage(new LocalizationString(132), getUserLanguage());
	}

	public String getNo_roles_associated_with_policy() {
		return geti18nService().GetMessage(new LocalizationString(133), getUserLanguage());
	}

	public String getRule_name() {
		return geti18nService().GetMessage(new LocalizationString(134), getUserLanguage());
	}

	public String getUser() {
		return geti18nService().GetMessage(new LocalizationString(135), getUserLanguage());
	}

	public String getGroup() {
		return geti18nService().GetMessage(new LocalizationString(136), getUserLanguage());
	}

	public String getANY() {
		return geti18nService().GetMessage(new LocalizationString(137), getUserLanguage());
	}

	/**
	 * With two leading capitals this getter and getANY above keep their property names as ALL and
	 * ANY.
	 */
	public String getALL() {
		return geti18nService().GetMessage(new LocalizationString(138), getUserLanguage());
	}

	public String getUser_should_be_among_the_following() {
		return geti18nService().GetMessage(new LocalizationString(139), getUserLanguage());
	}

	public String getOf_the_below_should_be_true() {
		return geti18nService().GetMessage(new LocalizationString(140), getUserLanguage());
	}

	public String getAdd_rule() {
		return geti18nService().GetMessage(new LocalizationString(141), getUserLanguage());
	}

	public String getAdd_user_or_group() {
		return geti18nService().GetMessage(new LocalizationString(142), getUserLanguage());
	}

	public String getAdd_role() {
		return geti18nService().GetMessage(new LocalizationString(143), getUserLanguage());
	}

	/**
	 * Rule-type labels run 144 through 151, and the shorter labels from getBrowser onward run 152
	 * through 157. They do not line up by a fixed offset: getBrowserRule 144 pairs with getBrowser
	 * 152 (offset 8), but getTimeRule 149 pairs with getTime 156 (offset 7). That is because
	 * getResourceRule (148) and getSimpleRule (151) have no short counterpart there.
	 */
	public String getBrowserRule() {
		return geti18nService().GetMessage(new LocalizationString(144), getUserLanguage());
	}

	public String getClientIPRule() {
		return geti18nService().GetMessage(new LocalizationString(145), getUserLanguage());
	}

	public String getDateRule() {
		return geti18nService().GetMessage(new LocalizationString(146), getUserLanguage());
	}

	public String getLocaleRule() {
		return geti18nService().GetMessage(new LocalizationString(147), getUserLanguage());
	}

	public String getResourceRule() {
		return geti18nService().GetMessage(new LocalizationString(148), getUserLanguage());
	}

	public String getTimeRule() {
		return geti18nService().GetMessage(new LocalizationString(149), getUserLanguage());
	}

	public String getDayofWeekRule() {
		return geti18nService().GetMessage(new LocalizationString(150), getUserLanguage());
	}

	public String getSimpleRule() {
		return geti18nService().GetMessage(new LocalizationString(151), getUserLanguage());
	}

	/**
	 * First of the six short labels, 152 through 157. Derive none of them from the rule-type ids
	 * above, because the offset changes partway through.
	 */
	public String getBrowser() {
		return geti18nService().GetMessage(new LocalizationString(152), getUserLanguage());
	}

	public String getClientIP() {
		return geti18nService().GetMessage(new LocalizationString(153), getUserLanguage());
	}

	public String getDate() {
		return geti18nService().GetMessage(new LocalizationString(154), getUserLanguage());
	}

	public String getLocale() {
		return geti18nService().GetMessage(new LocalizationString(155), getUserLanguage());
	}

	public String getTime() {
		return geti18nService().GetMessage(new LocalizationString(156), getUserLanguage());
	}

	public String getDayofWeek() {
		return geti18nService().GetMessage(new LocalizationString(157), getUserLanguage());
	}

	public String getPolicies_disabled_for_login_resources() {
		return geti18nService().GetMessage(new LocalizationString(158), getUserLanguage());
	}

	public String getOf_the_above_must_be_true() {
		return geti18nService().GetMessage(new LocalizationString(159), getUserLanguage());
	}

	/**
	 * Seven consecutive ids, 160 through 166, cover the comparison getters down to getIs_between.
	 * Each literal stands alone, so a new comparison needs a fresh id outside this block, not a
	 * shift of the existing numbers.
	 */
	public String getIs_equal_to() {
		return geti18nService().GetMessage(new LocalizationString(160), getUserLanguage());
	}

	public String getIs_not_equal_to() {
		return geti18nService().GetMessage(new LocalizationString(161), getUserLanguage());
	}

	public String getIs_greater_than() {
		return geti18nService().GetMessage(new LocalizationString(162), getUserLanguage());
	}

	public String getIs_greater_than_or_equal_to() {
		return geti18nService().GetMessage(new LocalizationString(163), getUserLanguage());
	}

	public String getIs_less_than() {
		return geti18nService().GetMessage(new LocalizationString(164), getUserLanguage());
	}

	public String getIs_less_than_or_equal_to() {
		return geti18nService().GetMessage(new LocalizationString(165), getUserLanguage());
	}

	public String getIs_between() {
		return geti18nService().GetMessage(new LocalizationString(166), getUserLanguage());
	}

	/**
	 * Audit status uses 167, and getAudit_Status_Colon uses 295, the last id of the colon run.
	 */
	public String getAudit_Status() {
		return geti18nService().GetMessage(new LocalizationString(167), getUserLanguage());
	}

	public String getChoose_Existing_Rule() {
		return geti18nService().GetMessage(new LocalizationString(168), getUserLanguage());
	}

	public String getUser_Rule() {
		return geti18nService().GetMessage(new LocalizationString(169), getUserLanguage());
	}

	public String getGroup_Membership_Rule() {
		return geti18nService().GetMessage(new LocalizationString(170), getUserLanguage());
	}

	public String getUser_Property_Rule() {
		return geti18nService().GetMessage(new LocalizationString(171), getUserLanguage());
	}

	public String getResource_Attributes() {
		return geti18nService().GetMessage(new LocalizationString(172), getUserLanguage());
	}

	public String getPolicy_Set_Attributes() {
		return geti18nService().GetMessage(new LocalizationString(173), getUserLanguage());
	}

	public String getClick_Edit_Detail() {
		return geti18nService().GetMessage(new LocalizationString(174), getUserLanguage());
	}

	public String getAdd_Policy() {
		return geti18nService().GetMessage(new LocalizationString(175), getUserLanguage());
	}

	public String getPlease_Select() {
		return geti18nService().GetMessage(new LocalizationString(176), getUserLanguage());
	}

	public String getHTML_Form() {
		return geti18nService().GetMessage(new LocalizationString(177), getUserLanguage());
	}

	public String getBasic() {
		return geti18nService().GetMessage(new LocalizationString(178), getUserLanguage());
	}

	public String getStatic() {
		return geti18nService().GetMessage(new LocalizationString(179), getUserLanguage());
	}

	public String getDefault() {
		return geti18nService().GetMessage(new LocalizationString(180), getUserLanguage());
	}

	public String getUser_Profile() {
		return geti18nService().GetMessage(new LocalizationString(181), getUserLanguage());
	}

	public String getCredential_Vault() {
		return geti18nService().GetMessage(new LocalizationString(182), getUserLanguage());
	}

	public String getSelect_Group() {
		return geti18nService().GetMessage(new LocalizationString(183), getUserLanguage());
	}

	public String getLogout() {
		return geti18nService().GetMessage(new LocalizationString(184), getUserLanguage());
	}

	public String getEnable_URL_Rewriting() {
		return geti18nService().GetMessage(new LocalizationString(185), getUserLanguage());
	}

	public String getCannot_expose_secure_resources() {
		return geti18nService().GetMessage(new LocalizationString(186), getUserLanguage());
	}

	public String getAnonymous() {
		return geti18nService().GetMessage(new LocalizationString(187), getUserLanguage());
	}

	public String getBasic_Auth_Username() {
		return geti18nService().GetMessage(new LocalizationString(188), getUserLanguage());
	}

	public String getBasic_Auth_Password() {
		return geti18nService().GetMessage(new LocalizationString(189), getUserLanguage());
	}

	public String getPage_URL_Colon() {
		return geti18nService().GetMessage(new LocalizationString(190), getUserLanguage());
	}

	public String getNo_Roles_NoAccess() {
		return geti18nService().GetMessage(new LocalizationString(191), getUserLanguage());
	}

	public String getSelect_Resource_Role_Colon() {
		return geti18nService().GetMessage(new LocalizationString(192), getUserLanguage());
	}

	public String getFirst() {
		return geti18nService().GetMessage(new LocalizationString(193), getUserLanguage());
	}

	public String getLast() {
		return geti18nService().GetMessage(new LocalizationString(194), getUserLanguage());
	}

	public String getNext() {
		return geti18nService().GetMessage(new LocalizationString(195), getUserLanguage());
	}

	public String getPrevious() {
		return geti18nService().GetMessage(new LocalizationString(196), getUserLanguage());
	}

	public String getLog_In_Settings() {
		return geti18nService().GetMessage(new LocalizationString(197), getUserLanguage());
	}

	public String getAuthentication_Settings() {
		return geti18nService().GetMessage(new LocalizationString(198), getUserLanguage());
	}

	public String getAuthentication_Sources_Colon() {
		return geti18nService().GetMessage(new LocalizationString(199), getUserLanguage());
	}

	public String getAuthentication_Source() {
		return geti18nService().GetMessage(new LocalizationString(200), getUserLanguage());
	}

	public String getRule_Order() {
		return geti18nService().GetMessage(new LocalizationString(201), getUserLanguage());
	}

	public String getSave_Successful() {
		return geti18nService().GetMessage(new LocalizationString(202), getUserLanguage());
	}

	public String getError_While_Saving() {
		return geti18nService().GetMessage(new LocalizationString(203), getUserLanguage());
	}

	public String getObject_Cannot_Be_Enabled() {
		return geti18nService().GetMessage(new LocalizationString(204), getUserLanguage());
	}

	public String getObject_Cannot_Be_Saved() {
		return geti18nService().GetMessage(new LocalizationString(205), getUserLanguage());
	}

	public String getError_While_Loading() {
		return geti18nService().GetMessage(new LocalizationString(206), getUserLanguage());
	}

	public String getError_While_Creating() {
		return geti18nService().GetMessage(new LocalizationString(207), getUserLanguage());
	}

	public String getChanges_Discarded() {
		return geti18nService().GetMessage(new LocalizationString(208), getUserLanguage());
	}

	public String getError_While_Populating() {
		return geti18nService().GetMessage(new LocalizationString(209), getUserLanguage());
	}

	public String getError_While_Change_Ownership() {
		return geti18nService().GetMessage(new LocalizationString(210), getUserLanguage());
	}

	public String getError_While_Add_Role() {
		return geti18nService().GetMessage(new LocalizationString(211), getUserLanguage());
	}

	public String getFollowing_Users_Not_Added() {
		return geti18nService().GetMessage(new LocalizationString(212), getUserLanguage());
	}

	public String getFollowing_Users_Not_Removed() {
		return geti18nService().GetMessage(new LocalizationString(213), getUserLanguage());
	}

	public String getError_While_Deleting() {
		return geti18nService().GetMessage(new LocalizationString(214), getUserLanguage());
	}

	/**
	 * The method starts with get and returns a String, so JavaBeans treats it as an ordinary
	 * getter. It exposes a property named is_Published, not published.
	 */
	public String getIs_Published() {
		return geti18nService().GetMessage(new LocalizationString(215), getUserLanguage());
	}

	public String getNew_Policy() {
		return geti18nService().GetMessage(new LocalizationString(216), getUserLanguage());
	}

	/**
	 * Id 217 here is followed by 219 in getApplications. No getter in this class passes 218.
	 */
	public String getCould_Not_Authenticate() {
		return geti18nService().GetMessage(new LocalizationString(217), getUserLanguage());
	}

	public String getApplications() {
		return geti18nService().GetMessage(new LocalizationString(219), getUserLanguage());
	}

	public String getPolicy_Sets() {
		return geti18nService().GetMessage(new LocalizationString(220), getUserLanguage());
	}

	public String getAnonymous_Access_Allowed() {
		return geti18nService().GetMessage(new LocalizationString(221), getUserLanguage());
	}

	public String getAnonymous_Access_Forbidden() {
		return geti18nService().GetMessage(new LocalizationString(222), getUserLanguage());
	}

	public String getNo_Rule_Restrictions() {
		return geti18nService().GetMessage(new LocalizationString(223), getUserLanguage());
	}

	public String getAuthentication_Level() {
		return geti18nService().GetMessage(new LocalizationString(224), getUserLanguage());
	}

	public String getAnonymous_Access_Instruction1() {
		return geti18nService().GetMessage(new LocalizationString(225), getUserLanguage());
	}

	public String getAnonymous_Access_Instruction2() {
		return geti18nService().GetMessage(new LocalizationString(226), getUserLanguage());
	}

	public String getCreate_Anonymous_Policy() {
		return geti18nService().GetMessage(new LocalizationString(227), getUserLanguage());
	}

	public String getAnonymous_Access_Instruction3() {
		return geti18nService().GetMessage(new LocalizationString(228), getUserLanguage());
	}

	public String getContinue_Save() {
		return geti18nService().GetMessage(new LocalizationString(229), getUserLanguage());
	}

	public String getNo_Schema_Validation() {
		return geti18nService().GetMessage(new LocalizationString(230), getUserLanguage());
	}

	public String getAdd_Inline_Refresh_To_All_URLs() {
		return geti18nService().GetMessage(new LocalizationString(231), getUserLanguage());
	}

	public String getUse_Regular_Expression() {
		return geti18nService().GetMessage(new LocalizationString(232), getUserLanguage());
	}

	public String getAlways_True() {
		return geti18nService().GetMessage(new LocalizationString(233), getUserLanguage());
	}

	public String getAlways_False() {
		return geti18nService().GetMessage(new LocalizationString(234), getUserLanguage());
	}

	/**
	 * The weekday getters take 235 through 241 in a row, Monday through Sunday. The run then
	 * continues to 245 in getMaskedStatic.
	 */
	public String getMonday() {
		return geti18nService().GetMessage(new LocalizationString(235), getUserLanguage());
	}

	public String getTuesday() {
		return geti18nService().GetMessage(new LocalizationString(236), getUserLanguage());
	}

	public String getWednesday() {
		return geti18nService().GetMessage(new LocalizationString(237), getUserLanguage());
	}

	public String getThursday() {
		return geti18nService().GetMessage(new LocalizationString(238), getUserLanguage());
	}

	public String getFriday() {
		return geti18nService().GetMessage(new LocalizationString(239), getUserLanguage());
	}

	public String getSaturday() {
		return geti18nService().GetMessage(new LocalizationString(240), getUserLanguage());
	}

	public String getSunday() {
		return geti18nService().GetMessage(new LocalizationString(241), getUserLanguage());
	}

	public String getMatches() {
		return geti18nService().GetMessage(new LocalizationString(242), getUserLanguage());
	}

	public String getOrder() {
		return geti18nService().GetMessage(new LocalizationString(243), getUserLanguage());
	}

	public String getOverwrite_Modified_Object() {
		return geti18nService().GetMessage(new LocalizationString(244), getUserLanguage());
	}

	public String getMaskedStatic() {
		return geti18nService().GetMessage(new LocalizationString(245), getUserLanguage());
	}

	/**
	 * Jumps from 245 to 265. No getter here passes any id from 246 through 264.
	 */
	public String getHelp() {
		return geti18nService().GetMessage(new LocalizationString(265), getUserLanguage());
	}

	public String getDetect_Form_Fields() {
		return geti18nService().GetMessage(new LocalizationString(266), getUserLanguage());
	}

	public String getEnabled_Session_Preferences() {
		return geti18nService().GetMessage(new LocalizationString(267), getUserLanguage());
	}

	public String getEnabled_User_Info_Preferences() {
		return geti18nService().GetMessage(new LocalizationString(268), getUserLanguage());
	}

	public String getAdd_Specific_Preferences() {
		return geti18nService().GetMessage(new LocalizationString(269), getUserLanguage());
	}

	/**
	 * Parent resource uses 270 here. getParent_Resource_Colon passes 285, so this pair also has
	 * two independent entries.
	 */
	public String getParentResource() {
		return geti18nService().GetMessage(new LocalizationString(270), getUserLanguage());
	}

	public String getForward_All_Request_Headers_Except() {
		return geti18nService().GetMessage(new LocalizationString(271), getUserLanguage());
	}

	public String getForward_All_Response_Headers_Except() {
		return geti18nService().GetMessage(new LocalizationString(272), getUserLanguage());
	}

	public String getRequired_Fields_Are_Marked() {
		return geti18nService().GetMessage(new LocalizationString(273), getUserLanguage());
	}

	public String getRole() {
		return geti18nService().GetMessage(new LocalizationString(274), getUserLanguage());
	}

	public String getPageletRefreshInterval_Colon() {
		return geti18nService().GetMessage(new LocalizationString(275), getUserLanguage());
	}
	
	public String getSecure_Connection() {
		return geti18nService().GetMessage(new LocalizationString(276), getUserLanguage());
	}
	
	public String getNon_Secure_Connection() {
		return geti18nService().GetMessage(new LocalizationString(277), getUserLanguage());
	}

	public String getCredential_Mapping() {
		return geti18nService().GetMessage(new LocalizationString(278), getUserLanguage());
	}

    public String getChoose_Authentication_Method() {
        return geti18nService().GetMessage( new LocalizationString(279) , getUserLanguage());
    }

	public String getPagelet_Sample_Note() {
		return geti18nService().GetMessage(new LocalizationString(280), getUserLanguage());
	}

	public String getTest_URL() {
		return geti18nService().GetMessage(new LocalizationString(281), getUserLanguage());
	}
	
	public String getDev_Pagelet_Catalog() {
		return geti18nService().GetMessage(new LocalizationString(282), getUserLanguage());
	}
	/**
	 * Start of a consecutive run of colon-suffixed labels, 283 through 295. Most of them have a
	 * plain counterpart much lower down, e.g. getName at 12 against getName_Colon at 284.
	 */
	public String getConsumers_Colon() {
		return geti18nService().GetMessage(new LocalizationString(283), getUserLanguage());
	}

	/**
	 * Name with colon uses 284, far from getName at 12.
	 */
	public String getName_Colon() {
		return geti18nService().GetMessage(new LocalizationString(284), getUserLanguage());
	}
	
	public String getParent_Resource_Colon() {
		return geti18nService().GetMessage(new LocalizationString(285), getUserLanguage());
	}

	public String getLibrary_Name_Colon() {
		return geti18nService().GetMessage(new LocalizationString(286), getUserLanguage());
	}

	/**
	 * Description with colon uses 287, compared with 25 for getDescription.
	 */
	public String getDescription_Colon() {
		return geti18nService().GetMessage(new LocalizationString(287), getUserLanguage());
	}

	public String getMetadata_Colon() {
		return geti18nService().GetMessage(new LocalizationString(288), getUserLanguage());
	}

	public String getParameters_Colon() {
		return geti18nService().GetMessage(new LocalizationString(289), getUserLanguage());
	}

	public String getOwner_Colon() {
		return geti18nService().GetMessage(new LocalizationString(290), getUserLanguage());
	}

	public String getType_Colon() {
		return geti18nService().GetMessage(new LocalizationString(291), getUserLanguage());
	}

	public String getPattern_Colon() {
		return geti18nService().GetMessage(new LocalizationString(292), getUserLanguage());
	}

	public String getStatus_Colon() {
		return geti18nService().GetMessage(new LocalizationString(293), getUserLanguage());
	}

	public String getRoles_Colon() {
		return geti18nService().GetMessage(new LocalizationString(294), getUserLanguage());
	}

	public String getAudit_Status_Colon() {
		return geti18nService().GetMessage(new LocalizationString(295), getUserLanguage());
	}

	public String getEnter_Search_Criteria() {
		return geti18nService().GetMessage(new LocalizationString(296), getUserLanguage());
	}

	public String getSearch_Error() {
		return geti18nService().GetMessage(new LocalizationString(297), getUserLanguage());
	}
	
	/**
	 * The only text getter that changes the service's text after fetching it.
	 */
	public String getWelcome_Aqualogic_Ensemble() {
		// Raw text for id 298 in the user's language, fetched the same way as in every other
		// getter.
		String retVal = geti18nService().GetMessage(new LocalizationString(298), getUserLanguage());
		// The raw text goes through XPResourceManager.FormatMessage with one argument: a span
		// holding the HTML registered-trademark entity. The formatted string replaces retVal.
		// Because the argument is markup, it shows as the symbol only if the page writes the value
		// without HTML escaping; escaped output shows the literal tags.
		retVal = XPResourceManager.FormatMessage(retVal, "<span>&reg;</span>");
		return retVal;
	}

	public String getStep1_Register_Applications() {
		return geti18nService().GetMessage(new LocalizationString(299), getUserLanguage());
	}
	
	public String getStep2_Mashup_Pagelets() {
		return geti18nService().GetMessage(new LocalizationString(300), getUserLanguage());
	}
	
	public String getStep3_Add_Pages() {
		return geti18nService().GetMessage(new LocalizationString(301), getUserLanguage());
	}
	
	public String getStep4_Apply_Security() {
		return geti18nService().GetMessage(new LocalizationString(302), getUserLanguage());
	}
	
	public String getOn_The_Web() {
		return geti18nService().GetMessage(new LocalizationString(303), getUserLanguage());
	}
	
	/**
	 * The run jumps from 303 to 307. 304 and 305 are used further down by getInjectorSearchString
	 * and getInjectorInjectText, and no getter passes 306.
	 */
	public String getSelect_Injectors() {
		return geti18nService().GetMessage(new LocalizationString(307), getUserLanguage());
	}
	
	public String getHtmlinjectors() {
		return geti18nService().GetMessage(new LocalizationString(308), getUserLanguage());
	}
	
	public String getHtmlinjector() {
		return geti18nService().GetMessage(new LocalizationString(309), getUserLanguage());
	}

	public String getWebinjectorDetails() {
		return geti18nService().GetMessage(new LocalizationString(310), getUserLanguage());
	}
	public String getInjectorFilter() {
		return geti18nService().GetMessage(new LocalizationString(311), getUserLanguage());
	}
	public String getOwningResource() {
		return geti18nService().GetMessage(new LocalizationString(312), getUserLanguage());
	}
	/**
	 * JavaBeans takes the property name after get, so this exposes isPublic, and getIsPrivate
	 * below exposes isPrivate.
	 */
	public String getIsPublic() {
		return geti18nService().GetMessage(new LocalizationString(313), getUserLanguage());
	}
	public String getIsPrivate() {
		return geti18nService().GetMessage(new LocalizationString(314), getUserLanguage());
	}
	public String getAddExistingInjectorSet() {
		return geti18nService().GetMessage(new LocalizationString(315), getUserLanguage());
	}
	
	public String getAddNewInjector() {
		return geti18nService().GetMessage(new LocalizationString(316), getUserLanguage());
	}
	
	public String getIs_AppliedToPagelets() {
		return geti18nService().GetMessage(new LocalizationString(317), getUserLanguage());
	}
	
	public String getAllowableContentTypes() {
		return geti18nService().GetMessage(new LocalizationString(318), getUserLanguage());
	}
	
	public String getIgnoreCase() {
		return geti18nService().GetMessage(new LocalizationString(319), getUserLanguage());
	}
	
	public String getInjectorLocatorMode() {
		return geti18nService().GetMessage(new LocalizationString(320), getUserLanguage());
	}
	
	public String getInjectorLocatorScope() {
		return geti18nService().GetMessage(new LocalizationString(321), getUserLanguage());
	}
	
	/**
	 * 304 appears here, after 321, out of numeric order. getInjectorInjectText below takes 305.
	 */
	public String getInjectorSearchString() {
		return geti18nService().GetMessage(new LocalizationString(304), getUserLanguage());
		
	}
	
	public String getInjectorInjectText() {
		return geti18nService().GetMessage(new LocalizationString(305), getUserLanguage());
	}
	
	/**
	 * Returns the String for the "Allow Portal Tokens" checkbox where they 
	 * can choose to forward portal tokens for request go into the target resource.
	 * @return the localized label.
	 */
	public String getAllowPortalToken() {
		return geti18nService().GetMessage(new LocalizationString(322), getUserLanguage());
	}

	/**
	 * After 323 the next id in the class is 327. No getter passes 324, 325 or 326.
	 */
	public String getSendSpnegoToken() {
		return geti18nService().GetMessage(new LocalizationString(323),getUserLanguage());
	}
		
	/**
	 * Start of a consecutive run, 327 through 340, ending with getAfter.
	 */
	public String getInsert() {
		return geti18nService().GetMessage(new LocalizationString(327), getUserLanguage());
	}
	public String getWhereToInject() {
		return geti18nService().GetMessage(new LocalizationString(328), getUserLanguage());
	}
	public String getSpecificText() {
		return geti18nService().GetMessage(new LocalizationString(329), getUserLanguage());
	}
	public String getEnclosingTag() {
		return geti18nService().GetMessage(new LocalizationString(330), getUserLanguage());
	}
	public String getApplyOnlyToContentTypes() {
		return geti18nService().GetMessage(new LocalizationString(331), getUserLanguage());
	}
	public String getMIMETypesText() {
		return geti18nService().GetMessage(new LocalizationString(332), getUserLanguage());
	}
	public String getWebInjectorText() {
		return geti18nService().GetMessage(new LocalizationString(333), getUserLanguage());
	}
	public String getWhatToInject() {
		return geti18nService().GetMessage(new LocalizationString(334), getUserLanguage());
	}
	public String getInsertPageletDeclaration() {
		return geti18nService().GetMessage(new LocalizationString(335), getUserLanguage());
	}
	public String getTopOfPage() {
		return geti18nService().GetMessage(new LocalizationString(336), getUserLanguage());
	}
	public String getBottomOfPage() {
		return geti18nService().GetMessage(new LocalizationString(337), getUserLanguage());
	}
	public String getReplace() {
		return geti18nService().GetMessage(new LocalizationString(338), getUserLanguage());
	}
	public String getBefore() {
		return geti18nService().GetMessage(new LocalizationString(339), getUserLanguage());
	}
	public String getAfter() {
		return geti18nService().GetMessage(new LocalizationString(340), getUserLanguage());
	}

    /**
     * 345 follows 340. The ids in between, 341 through 344, are used near the top by getAddField
     * and the three form getters next to getCreate_New.
     */
    public String getRegularExpression() {
        return geti18nService().GetMessage(new LocalizationString(345), getUserLanguage());   
    }
    public String getAutoLoginHeader() {
    	return geti18nService().GetMessage(new LocalizationString(346), getUserLanguage());
    }

    public String getActionPatternType() {
        return geti18nService().GetMessage(new LocalizationString(347), getUserLanguage());
    }

    public String getIdentifyLoginPage() {
        return geti18nService().GetMessage(new LocalizationString(348), getUserLanguage());
    }

    public String getEnterUrlLoginPage() {
        return geti18nService().GetMessage(new LocalizationString(349), getUserLanguage());
    }
	/**
	 * Start of a consecutive run, 350 through 378, ending with getNumResourcesPageletsExported.
	 */
	public String getDuplicateResources() {
		return geti18nService().GetMessage(new LocalizationString(350), getUserLanguage());
	}
	public String getOverwriteExistingResource() {
		return geti18nService().GetMessage(new LocalizationString(351), getUserLanguage());
	}
	public String getRenameImportedResource() {
		return geti18nService().GetMessage(new LocalizationString(352), getUserLanguage());
	}
	public String getImportFile() {
		return geti18nService().GetMessage(new LocalizationString(353), getUserLanguage());
	}
	public String getPrepareImport() {
		return geti18nService().GetMessage(new LocalizationString(354), getUserLanguage());
	}
	public String getImportPreparation() {
		return geti18nService().GetMessage(new LocalizationString(355), getUserLanguage());
	}
	public String getObject() {
		return geti18nService().GetMessage(new LocalizationString(356), getUserLanguage());
	}
	public String getProperty() {
		return geti18nService().GetMessage(new LocalizationString(357), getUserLanguage());
	}
	public String getImport() {
		return geti18nService().GetMessage(new LocalizationString(358), getUserLanguage());
	}
	public String getObjectName() {
		return geti18nService().GetMessage(new LocalizationString(359), getUserLanguage());
	}
	public String getProblem() {
		return geti18nService().GetMessage(new LocalizationString(360), getUserLanguage());
	}
	public String getOffendingValue() {
		return geti18nService().GetMessage(new LocalizationString(361), getUserLanguage());
	}
	public String getAutofixedValue() {
		return geti18nService().GetMessage(new LocalizationString(362), getUserLanguage());
	}
	public String getExportResources() {
		return geti18nService().GetMessage(new LocalizationString(363), getUserLanguage());
	}
	public String getAddResource() {
		return geti18nService().GetMessage(new LocalizationString(364), getUserLanguage());
	}
	public String getExportFile() {
		return geti18nService().GetMessage(new LocalizationString(365), getUserLanguage());
	}
	public String getExport() {
		return geti18nService().GetMessage(new LocalizationString(366), getUserLanguage());
	}
	public String getTask() {
		return geti18nService().GetMessage(new LocalizationString(367), getUserLanguage());
	}
	public String getImportAutofixes() {
		return geti18nService().GetMessage(new LocalizationString(368), getUserLanguage());
	}
	public String getExecuteImportFailed() {
		return geti18nService().GetMessage(new LocalizationString(369), getUserLanguage());
	}
	public String getPrepareImportFailed() {
		return geti18nService().GetMessage(new LocalizationString(370), getUserLanguage());
	}
	public String getExceptionInLogs() {
		return geti18nService().GetMessage(new LocalizationString(371), getUserLanguage());
	}
	public String getExportFailed() {
		return geti18nService().GetMessage(new LocalizationString(372), getUserLanguage());
	}
	public String getImportPackagePrepared() {
		return geti18nService().GetMessage(new LocalizationString(373), getUserLanguage());
	}
	public String getImportComplete() {
		return geti18nService().GetMessage(new LocalizationString(374), getUserLanguage());
	}
	public String getNumResourcesPageletsImported() {
		return geti18nService().GetMessage(new LocalizationString(375), getUserLanguage());
	}
	public String getTotalAutoRepairsPerformed() {
		return geti18nService().GetMessage(new LocalizationString(376), getUserLanguage());
	}	
	public String getExportComplete() {
		return geti18nService().GetMessage(new LocalizationString(377), getUserLanguage());
	}
	public String getNumResourcesPageletsExported() {
		return geti18nService().GetMessage(new LocalizationString(378), getUserLanguage());
	}

	/**
	 * 379 is skipped; this run covers 380 through 390.
	 */
	public String getClip() {
		return geti18nService().GetMessage(new LocalizationString(380), getUserLanguage());
	}
	public String getClipNothing() {
		return geti18nService().GetMessage(new LocalizationString(381), getUserLanguage());
	}
	public String getClipUsingIntelligent() {
		return geti18nService().GetMessage(new LocalizationString(382), getUserLanguage());
	}
	public String getIntelligentLocation() {
		return geti18nService().GetMessage(new LocalizationString(383), getUserLanguage());
	}
	public String getClipUsingTagAttributes() {
		return geti18nService().GetMessage(new LocalizationString(384), getUserLanguage());
	}
	public String getSelectClipButton() {
		return geti18nService().GetMessage(new LocalizationString(385), getUserLanguage());
	}
	public String getIncludeHeadInClip() {
		return geti18nService().GetMessage(new LocalizationString(386), getUserLanguage());
	}
	public String getTagType() {
		return geti18nService().GetMessage(new LocalizationString(387), getUserLanguage());
	}
	public String getAttributeName() {
		return geti18nService().GetMessage(new LocalizationString(388), getUserLanguage());
	}
	public String getAttributeValue() {
		return geti18nService().GetMessage(new LocalizationString(389), getUserLanguage());
	}
	public String getAttributeEquals() {
		return geti18nService().GetMessage(new LocalizationString(390), getUserLanguage());
	}
	/**
	 * 391 is skipped between getAttributeEquals at 390 and this getter at 392.
	 */
	public String getUseProxyPort() {
		return geti18nService().GetMessage(new LocalizationString(392), getUserLanguage());
	}
	public String getSubmitActionRequestTo() {
		return geti18nService().GetMessage(new LocalizationString(393), getUserLanguage());
	}
	public String getHtmlinjectorConsumeInstructions() {
		return geti18nService().GetMessage(new LocalizationString(394), getUserLanguage());
	}
	public String getMigration() {
		return geti18nService().GetMessage(new LocalizationString(395), getUserLanguage());
	}
	public String getFileNotFound() {
		return geti18nService().GetMessage(new LocalizationString(396), getUserLanguage());
	}
	public String getFileMalformed() {
		return geti18nService().GetMessage(new LocalizationString(397), getUserLanguage());
	}
	/**
	 * 398 continues into 399 and 400, which sit at the top in getEnter_Username_And_Password and
	 * getLog_In. The run then finishes with 401 and 402 below.
	 */
	public String getAdministratorLogin() {
		return geti18nService().GetMessage(new LocalizationString(398), getUserLanguage());
	}
 	/**
 	 * 401, the second-highest literal id in the class.
 	 */
 	public String getCopyright() {
		return geti18nService().GetMessage(new LocalizationString(401), getUserLanguage());
	}
 	/**
 	 * 402 is the highest literal id any getter passes. A new fixed-id getter placed after it needs
 	 * a number that no literal in the class already uses.
 	 */
 	public String getOracle_Welcome() {
 		return geti18nService().GetMessage(new LocalizationString(402), getUserLanguage());
 	}
}
