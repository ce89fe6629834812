/*
 * Holds the editable state of one policy rule for a JSF editor: its name, its role, the users and
 * groups it applies to, and its context conditions joined by an any/all switch. A bean starts
 * either blank or from an existing IPolicyRule, whose identity and environment subexpressions are
 * unpacked into sorted lists of info beans, each list wrapped by a StaticListModel for display.
 * Page actions add and remove entries in those lists, and the update methods re-sort and rewrap
 * them. save writes the lists back onto the rule by comparing expression ids to keep, create or
 * remove subexpressions, stamping every change with one shared timestamp.
 */
package com.bea.runneradmin.beans.editorsections.policies;

import com.bea.runneradmin.beans.editors.EditPolicyBean;
import com.bea.runneradmin.beans.pages.PageBean;
import com.bea.runneradmin.model.reference.RunnerUserGroupPickerModel;
import com.bea.runneradmin.util.JSFSecuritySessionManager;
import com.bea.runneradmin.util.UUIDHelper;
import com.bea.runneradmin.webapp.RunnerApplication;
import com.bea.securitycontrols.usergrouppicker.StandaloneUserGroupModel;
import com.bea.uiframework.jsf.model.IListModel;
import com.bea.uiframework.jsf.model.reference.StaticListModel;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.policy.IPolicy;
import com.plumtree.runner.policy.IPolicyComplexExpression;
import com.plumtree.runner.policy.IPolicyExpression;
import com.plumtree.runner.policy.IPolicyRule;
import com.plumtree.runner.policy.IPolicySimpleExpression;
import com.plumtree.runner.resource.IResourceRole;
import com.plumtree.runner.rules.ConditionOperator;
import com.plumtree.runner.rules.IConditionTypeManager;
import com.plumtree.runner.rules.OperatorLogical;
import com.plumtree.security.ISecuritySession;
import com.plumtree.security.entity.IGroup;
import com.plumtree.security.entity.IGroupManager;
import com.plumtree.security.entity.IPrincipal;
import com.plumtree.security.entity.IUser;
import com.plumtree.security.entity.IUserManager;
import com.plumtree.security.entity.util.UUID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionEvent;

public class PolicyRuleInfoBean {
	
	private static final IOKLogger logger = RunnerApplication.INSTANCE.getRunnerManager()
		.getLoggingService("Runner Admin UI",PolicyRuleInfoBean.class);
	
	private static final String ANY = "ANY";
	private static final String ALL = "ALL";

	/**
	 * Null for a blank bean until save creates the rule; for a loaded bean it is the rule passed
	 * in, and save replaces it with the merged or created instance.
	 */
	private IPolicyRule policyRule;
	/**
	 * Either NEW plus three random digits, each 0 to 8 (for example NEW305), or OLD plus the
	 * persisted id, so rule id 42 gives OLD42.
	 */
	private String policyRuleId;
	private String name;
	/**
	 * -1 marks no role; save and isRoleAssigned treat any value not above zero as no role.
	 */
	private int roleId;
	private IListModel usersAndGroupsModel;
	private ArrayList<PolicyIdentityExpressionInfoBean> usersAndGroups;
	/**
	 * The four id strings start as policyRuleId followed by ## and are otherwise only read and
	 * replaced through their accessors.
	 */
	private String newUserGroupIDs;
	private String deleteUserGroupIDs;
	protected IListModel rulesModel;
	private ArrayList<PolicyContextExpressionInfoBean> rules;
	private String newRuleIDs;
	private String deleteRuleIDs;
	/**
	 * Holds ANY or ALL; save maps ALL to a logical AND and any other value to OR.
	 */
	private String anyOrAllRules;
	private ISecuritySession  session;
	private IUserManager user_manager;
	private IGroupManager group_manager;
	
	private boolean rendered = false;
	
	private String[] principal_headers = new String[] { "Name", "Type", "Source" };
	private String[] rule_headers = new String[] { "Name" };
	
	public PolicyRuleInfoBean() {
		Random rand = new Random();
		this.policyRuleId = 
			new StringBuffer().append("NEW")
			.append(rand.nextInt(9))
			.append(rand.nextInt(9))
			.append(rand.nextInt(9))
			.toString();
		this.newRuleIDs = this.policyRuleId + "##";
		this.newUserGroupIDs = this.policyRuleId + "##";
		this.deleteRuleIDs = this.policyRuleId + "##"; 
		this.deleteUserGroupIDs = this.policyRuleId + "##";
		this.session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		this.user_manager = session.getUserManager();
		this.group_manager = session.getGroupManager();
		this.usersAndGroups = new ArrayList<PolicyIdentityExpressionInfoBean>();
		this.rules = new ArrayList<PolicyContextExpressionInfoBean>();
		// The models wrap the same list objects the add and remove methods change, so they show
		// those changes once rewrapped by the update methods.
		this.usersAndGroupsModel = new StaticListModel( principal_headers, this.usersAndGroups );
		this.rulesModel =  new StaticListModel( rule_headers, this.rules );
		this.anyOrAllRules = ANY;
		this.name = "";
		this.roleId = -1;
	}

	/**
	 * Unpacks an existing rule. Identity entries with a null condition value are skipped. The
	 * context operator becomes ALL only when it has the AND type id, otherwise ANY. If reading the
	 * context fails, the error is logged and the rule list keeps whatever was added before the
	 * failure.
	 */
	public PolicyRuleInfoBean( IPolicyRule policyRule ) {
		this.policyRule = policyRule;
		this.policyRuleId = new StringBuffer().append("OLD").append(policyRule.getId()).toString();
		this.name = policyRule.getName();
		if( null != policyRule.getRole() ) {
			this.roleId = policyRule.getRole().getId();
		}
		else {
			this.roleId = -1;
		}
		this.newRuleIDs = this.policyRuleId + "##";
		this.newUserGroupIDs = this.policyRuleId + "##";
		this.deleteRuleIDs = this.policyRuleId + "##";
		this.deleteUserGroupIDs = this.policyRuleId + "##";
		this.session = JSFSecuritySessionManager.INSTANCE.getSecuritySessionFromHttpSession();
		this.user_manager = session.getUserManager();
		this.group_manager = session.getGroupManager();
		this.anyOrAllRules = ANY;
		this.usersAndGroups = new ArrayList<PolicyIdentityExpressionInfoBean>();
		IPolicyExpression _identity = policyRule.getUserGroupSubExpression();
		// Each identity subexpression is cast to a simple expression. A failing cast or lookup
		// (a user or group that no longer exists) skips that entry only; the error is logged.
		if( _identity != null && _identity.isComplexExpression() ) {
				Set<IPolicyExpression> _user_expressions = 
					((IPolicyComplexExpression)_identity).getSubExpressions();
				for( IPolicyExpression _exp: _user_expressions ) {
			try {
					IPolicySimpleExpression _simple_exp = (IPolicySimpleExpression)_exp;
					String _uuid_str = _simple_exp.getConditionValueStr();
					if (null != _uuid_str) {
						this.usersAndGroups.add( 
								new PolicyIdentityExpressionInfoBean( 
										findUserOrGroup( _uuid_str ), _simple_exp ) );
					}
			}
			catch( Exception e ) {
				logger.Error( e, "PolicyRuleInfoBean:PolicyRuleInfoBean An error occured while trying to load the users and groups that were set in policy rule with id: "+policyRule.getId() );
			}
				}
				// Sorting relies on the info beans' own ordering, and the update methods apply the
				// same ordering after edits.
				Collections.sort( this.usersAndGroups );
		}
		this.rules = new ArrayList<PolicyContextExpressionInfoBean>();
		IPolicyExpression _context = policyRule.getEnvironmentSubExpression();
		if( _context != null && _context.isComplexExpression() ) {
			try {
				IPolicyComplexExpression _context_exp = ((IPolicyComplexExpression)_context);
				OperatorLogical _op = _context_exp.getOperator();
				if( _op.getOperatorTypeID() == OperatorLogical.AND.getOperatorTypeID() ) {
					this.anyOrAllRules = ALL;
				}
				else {
					this.anyOrAllRules = ANY;
				}
				Set<IPolicyExpression> _rule_expressions = 
					_context_exp.getSubExpressions();
				for( IPolicyExpression _exp: _rule_expressions ) {
					this.rules.add( new PolicyContextExpressionInfoBean( _exp ) );
				}
				Collections.sort( this.rules );
			}
			catch( Exception e ) {
				logger.Error( e, "PolicyRuleInfoBean:PolicyRuleInfoBean An error occured while trying to load the conditions that were set in policy rule with id: "+policyRule.getId() );
			}
		}
		this.usersAndGroupsModel = new StaticListModel( principal_headers, this.usersAndGroups );
		this.rulesModel =  new StaticListModel( rule_headers, this.rules );
	}
	
	/**
	 * Call after adding or removing users or groups so the displayed model matches the list in its
	 * sorted order.
	 */
	public void updateUsersAndGroupsModel() {
		if( this.usersAndGroupsModel != null ) {
			Collections.sort( usersAndGroups );
			this.usersAndGroupsModel.setWrappedData( this.usersAndGroups );
		}
	}
	
	/**
	 * Same as updateUsersAndGroupsModel, for the context rule list.
	 */
	public void updateRulesModel() {
		if( rulesModel != null ) {
			Collections.sort( rules );
			this.rulesModel.setWrappedData( this.rules );
		}
	}
	
	/**
	 * Copies the bean state onto the rule and returns it. A missing rule is created for the
	 * session user and the policy. A rule with a negative id is added to the policy's rule
	 * collection. Any other rule is merged, and the merged instance replaces the field. One Date
	 * taken at the start stamps created and last-modified values throughout, so all changes from
	 * one save share a timestamp.
	 */
	public IPolicyRule save( IPolicy policy ) {
		Date _date = new Date();
		boolean _rule_modified = false;
		boolean _identity_modified = false;
		boolean _context_modified = false;
		IConditionTypeManager _condition_manager = 
			RunnerApplication.INSTANCE.getRunnerManager().getPolicyConditionTypeManager();
		if( this.policyRule == null ) {
			this.policyRule = 
				RunnerApplication.INSTANCE.getRunnerManager()
				.createPolicyRule(session.getSessionUser(), policy );
			this.policyRule.setCreated( _date );
		}
		else if( this.policyRule.getId() < 0 ) {
			policy.getRules().add( this.policyRule );
		}
		else {
			this.policyRule = (IPolicyRule)this.policyRule.merge();
		}
		if( this.policyRule.getName() == null || 
				!this.policyRule.getName().equals( this.name ) )  {
			this.policyRule.setName( this.name );
			_rule_modified = true;
		}
		// The role is compared by id. A positive roleId is looked up among the owning resource's
		// roles, and if no role matches, the rule's role is left as it was. A roleId of zero or
		// less clears the role.
		if( this.policyRule.getRole() == null || 
				this.policyRule.getRole().getId() != this.roleId )  {
			if( this.roleId > 0 ) {
				List<IResourceRole> roles = policy.getOwningResource().getRoles();
				for(IResourceRole role: roles) {
					if( role.getId() == this.roleId ) {
						this.policyRule.setRole( role );
						break;
					}
				}
			}
			else {
				this.policyRule.setRole( null );
			}
			_rule_modified = true;
		}
		IPolicySimpleExpression always_true = null;
		// Maps each existing identity subexpression by its id as a string. Entries still in the
		// map after the bean list is walked are the ones the user removed.
		HashMap<String, IPolicyExpression> _old_identity_expressions_map = 
			new HashMap<String, IPolicyExpression>();
		IPolicyComplexExpression _identity = this.policyRule.getUserGroupSubExpression();
		Set<IPolicyExpression> _old_identity_expressions = _identity.getSubExpressions();
		for( IPolicyExpression _old_identity_expression: _old_identity_expressions ) {
			// condition type 1001: the always-true identity placeholder
			if( ((IPolicySimpleExpression)_old_identity_expression).getConditionType()
					.getConditionTypeID() == 1001 ) {
				always_true = 
					(IPolicySimpleExpression)_old_identity_expression;
				// The placeholder is taken out so it does not count as a real entry, and it is
				// kept in always_true for reuse if the identity set ends up empty.
				_identity.removeSubExpression( always_true );
				continue;
			}
			_old_identity_expressions_map.put( 
				String.valueOf( _old_identity_expression.getId() ), 
				_old_identity_expression );
		}
		if( this.usersAndGroups != null && this.usersAndGroups.size() > 0 ) {
			for( PolicyIdentityExpressionInfoBean _identity_expression_info: usersAndGroups ) {
				// A bean with a positive id stands for an existing expression, so its map entry is
				// dropped to keep it. Beans without one get a new expression. For example, old ids
				// 12 and 15 with beans for id 12 and one new principal keep 12, create one
				// expression and delete 15.
				if( _identity_expression_info.getId() > 0 ) {
					_old_identity_expressions_map.
						remove( String.valueOf( _identity_expression_info.getId() ) );
					continue;
				}
				int _condition_type = -1;
				String _type = null;
				// condition type 8 matches a user, 9 a group
				if( _identity_expression_info.getPrincipal_type() == 1 ) {
					_condition_type = 8;
					_type = "USER";
				}
				else {
					_condition_type = 9;
					_type = "GROUP";
				}
				IPolicySimpleExpression _exp = 
					RunnerApplication.INSTANCE.getRunnerManager()
					.createSimplePolicyExpression( session.getSessionUser() );
				_exp.setConditionType( _condition_manager.getConditionType(_condition_type) );
				_exp.setConditionOperator( ConditionOperator.EQUAL );
				_exp.setConditionValueStr(_identity_expression_info.getPrincipal_uuid() );
				_exp.setName( "Identity Policy Expression for "+_type+
						": "+_identity_expression_info.getPrincipal_name() );
				_exp.setCreated( _date );
				_exp.setLastModified( _date );
				_exp.setIsPublished( false );
				_exp.setShownInLibrary( false );
				_identity.addSubExpression( _exp );
				_rule_modified = true;
				_identity_modified = true;
			}
		}
		// Everything left in the map is detached from the identity expression and then deleted.
		Collection<IPolicyExpression> _removes = _old_identity_expressions_map.values();
		if (_removes != null) {
			Iterator<IPolicyExpression> _removes_iter = _removes.iterator(); 
			while( _removes_iter.hasNext() ) {
				IPolicyExpression expr = _removes_iter.next();
				_identity.removeSubExpression( expr );
				expr.delete();
				_rule_modified = true;
				_identity_modified = true;
			}
		}
		// When no identities remain, the placeholder is put back, reusing the one removed above or
		// else fetching one from the runner manager. This means the identity expression is not
		// left empty after save.
		if( _identity.getSubExpressions().isEmpty() ) {
			if (always_true == null) {
				always_true = 
					RunnerApplication.INSTANCE.getRunnerManager().getAlwaysTrueExpression(session.getSessionUser());
			}
			_identity.addSubExpression(always_true);
		}
		if( _identity_modified ) {
			_identity.setLastModified( _date );
		}
		
		
		HashMap<String, IPolicyExpression> _old_context_expressions_map = 
			new HashMap<String, IPolicyExpression>();
		IPolicyComplexExpression _context = this.policyRule.getEnvironmentSubExpression();
		Set<IPolicyExpression> _old_context_expressions = _context.getSubExpressions();
		for( IPolicyExpression _old_context_expression: _old_context_expressions ) {
			_old_context_expressions_map.put( 
					String.valueOf( _old_context_expression.getId() ), 
					_old_context_expression );
		}
		// The previous operator is read before it is overwritten so a change of any/all, or a null
		// operator, marks the context as modified.
		OperatorLogical _op = _context.getOperator();
		if( this.anyOrAllRules.equals(ALL) ) {
			_context.setOperator( OperatorLogical.AND );
			if( _op == null || _op.getOperatorTypeID() != OperatorLogical.AND.getOperatorTypeID() ) {
				_context_modified = true;
			}
		}
		else {
			_context.setOperator( OperatorLogical.OR );
			if( _op == null || _op.getOperatorTypeID() != OperatorLogical.OR.getOperatorTypeID() ) {
				_context_modified = true;
			}
		}
		// Context entries are matched by the expression's own id against the old set. Unmatched
		// expressions are merged and the merged instance is added.
		if( this.rules != null && this.rules.size() > 0 ) {
			for( PolicyContextExpressionInfoBean _rule:rules ) {
				IPolicyExpression _exp = _rule.getExpression();
				if( _old_context_expressions_map.containsKey( String.valueOf( _exp.getId() ) ) ) {
					_old_context_expressions_map.remove( String.valueOf( _exp.getId() ) );
					continue;
				}
				_exp = (IPolicyExpression) _exp.merge();
				_context.addSubExpression(_exp);
				_rule_modified = true;
				_context_modified = true;
			}
		}
		// Leftover context expressions are removed from this rule only; unlike identity entries,
		// delete is not called on them.
		Collection<IPolicyExpression> _remove_contexts = _old_context_expressions_map.values();
		if (_remove_contexts != null) {
			Iterator<IPolicyExpression> _remove_contexts_iter = _remove_contexts.iterator(); 
			while( _remove_contexts_iter.hasNext() ) {
				IPolicyExpression expr = _remove_contexts_iter.next();
				_context.removeSubExpression( expr );
				_context_modified = true;
				_identity_modified = true;
			}
		}
		if( _context_modified ) {
			_context.setLastModified( _date );
		}
		if( _rule_modified ) {
			this.policyRule.setLastModified( _date );
		}
		return this.policyRule;
	}
	
	/**
	 * Tries a user lookup first and accepts it only when the returned user's UUID equals the
	 * converted one. Otherwise it looks up a group using the trimmed string with the other
	 * conversion mode. It returns null when neither lookup finds anything.
	 */
	private IPrincipal findUserOrGroup( String uuid_str ) {
		IPrincipal _principal = null;
		UUID userUUID = UUIDHelper.convertToUUID(uuid_str,0);
		IUser _user = user_manager.findUserByUuid(userUUID, null);
		if( _user != null && _user.getUUID().equals(userUUID) ) {
			_principal = _user; 
		}
		if( _principal != null ) return _principal;
		IGroup _group = group_manager.findGroupByUuid(UUIDHelper.convertToUUID(uuid_str.trim(),1), null);
		if( _group != null ) {
			_principal = _group;
		}
		return _principal;
	}
	
	/**
	 * Returns true only when the principal resolves and no equal bean is already in the list, so
	 * duplicates and unknown UUIDs both give false. The display model is not refreshed here.
	 */
	public boolean addUserOrGroup( String uuid_str ) {
		IPrincipal _principal = findUserOrGroup(uuid_str);
		boolean added = false;
		if( _principal != null ) {
			PolicyIdentityExpressionInfoBean _bean = 
				new PolicyIdentityExpressionInfoBean(_principal);
			if( ! this.usersAndGroups.contains( _bean ) ) {
				this.usersAndGroups.add( _bean );
				added = true;
			}
		}
		return added;
	}
	
	/**
	 * The string is trimmed and parsed as an integer expression id, so a non-numeric value makes
	 * parseInt throw. A null lookup result is ignored by the overload.
	 */
	public void addRule( String uuid_str ) {
		String _uuid = uuid_str.trim();
		IPolicyExpression _expression = 
			RunnerApplication.INSTANCE.getRunnerManager().getPolicyExpression(
					JSFSecuritySessionManager.INSTANCE.getCurrentUser(), Integer.parseInt(_uuid) );
		addRule( _expression );
	}
	
	/**
	 * Duplicates are detected through the bean's equals, so adding the same expression twice keeps
	 * one entry.
	 */
	public void addRule( IPolicyExpression _expression ) {
		if( _expression != null ) {
			PolicyContextExpressionInfoBean _bean = 
				new PolicyContextExpressionInfoBean(_expression);
			if( ! this.rules.contains( _bean ) ) {
				this.rules.add( _bean );
			}
		}		
	}
	
	/**
	 * Removes the first entry whose UUID string matches exactly. An unmatched value changes
	 * nothing.
	 */
	public void removeUserOrGroup( String uuid_str ) {
		PolicyIdentityExpressionInfoBean _to_remove = null;
		for( PolicyIdentityExpressionInfoBean _principal:this.usersAndGroups ) {
			if( _principal.getPrincipal_uuid().equals( uuid_str ) ) {
				_to_remove = _principal;
				break;
			}
		}
		if( _to_remove != null ) {
			this.usersAndGroups.remove( _to_remove );
		}
	}
	
	/**
	 * Removes the first rule bean with this id, if any.
	 */
	public void removeRule( int ruleId ) {
		PolicyContextExpressionInfoBean _to_remove = null;
		for( PolicyContextExpressionInfoBean _rule:this.rules ) {
			if( _rule.getId() == ruleId ) {
				_to_remove = _rule;
				break;
			}
		}
		if( _to_remove != null ) {
			this.rules.remove( _to_remove );
		}
	}
	
	public void hideShow( ActionEvent event ) {
		setRendered( !isRendered() );
	}
	
	/**
	 * Reads the selection from the picker bean registered as usergrouppickermodel. An empty
	 * selection returns at once and leaves the picker untouched. Otherwise the selection is
	 * cleared only after addPrincipals returns.
	 */
	public void addSelectedPrincipals(ActionEvent event)
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		VariableResolver resolver = facesContext.getApplication()
				.getVariableResolver();
		RunnerUserGroupPickerModel pickerModel = (RunnerUserGroupPickerModel) resolver
				.resolveVariable(facesContext, "usergrouppickermodel");

		//get selected items
		IXPList selectedItems = pickerModel.getSelectedItemData();
		if (selectedItems.GetSize() == 0)
			return;
		addPrincipals(selectedItems);
		//clear selected items
		pickerModel.clearSelectedItems();
	}
	
	/**
	 * Clears earlier page messages, then converts each picked security-control uid to a UUID and
	 * adds it. The editor is marked dirty only when an entry was actually added. On an exception,
	 * principals added before the failing item stay in the list, and the error is logged and shown
	 * on the page.
	 */
	private void addPrincipals(IXPList selectedItems)
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		VariableResolver resolver = facesContext.getApplication()
				.getVariableResolver();
		EditPolicyBean editBean = (EditPolicyBean) resolver.resolveVariable(
				facesContext, "editpolicy");
		PageBean pageBean = editBean.getPageBean(); 
		pageBean.clearMessages();
		try
		{
			for (int i = 0; i < selectedItems.GetSize(); ++i)
			{
				StandaloneUserGroupModel element = (StandaloneUserGroupModel) selectedItems.GetElement(i);


				UUID uuid = UUIDHelper.convertFromSecurityControlUid(element.getUID());

				if(this.addUserOrGroup(uuid.getUUIDString())) {
					editBean.setDirty(true);
				}
			}
		}
		catch (Exception e)
		{
			logger.Error( e, "PolicyRuleInfoBean:addPrincipals Unexpected error while trying to add unknown users/groups");
			pageBean.setErrorMessage(pageBean.getLocalizationBean().getError_While_Add_Role(),e,null);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	/**
	 * Returns the list model rather than the raw list; getUsersAndGroupsList exposes the raw user
	 * and group list.
	 */
	public IListModel getRules() {
		return rulesModel;
	}

	public IListModel getUsersAndGroups() {
		return usersAndGroupsModel;
	}

	public IPolicyRule getPolicyRule() {
		return policyRule;
	}

	public void setPolicyRule(IPolicyRule policyRule) {
		this.policyRule = policyRule;
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public String getAnyOrAllRules() {
		return anyOrAllRules;
	}

	public void setAnyOrAllRules(String anyOrAllRules) {
		this.anyOrAllRules = anyOrAllRules;
	}
	
	public String getBooleanAny() {
		return ANY;
	}
	
	public String getBooleanAll() {
		return ALL;
	}

	public String getPolicyRuleId() {
		return policyRuleId;
	}

	public void setPolicyRuleId(String policyRuleId) {
		this.policyRuleId = policyRuleId;
	}

	public String getNewRuleIDs() {
		return newRuleIDs;
	}

	public void setNewRuleIDs(String newRuleIDs) {
		this.newRuleIDs = newRuleIDs;
	}
	
	public String getNewUserGroupIDs() {
		return newUserGroupIDs;
	}

	public void setNewUserGroupIDs(String newUserGroupIDs) {
		this.newUserGroupIDs = newUserGroupIDs;
	}

	public String getDeleteRuleIDs() {
		return deleteRuleIDs;
	}

	public void setDeleteRuleIDs(String deleteRuleIDs) {
		this.deleteRuleIDs = deleteRuleIDs;
	}
	
	public String getDeleteUserGroupIDs() {
		return deleteUserGroupIDs;
	}

	public void setDeleteUserGroupIDs(String deleteUserGroupIDs) {
		this.deleteUserGroupIDs = deleteUserGroupIDs;
	}
	
	/**
	 * True only for a positive roleId, matching the check save uses before it looks up a role.
	 */
	public boolean isRoleAssigned() {
		return this.roleId > 0;
	}

	/**
	 * The assigned state is derived from roleId, so this setter stores nothing.
	 */
	public void setRoleAssigned(boolean roleAssigned) {
		
	}
	
	public List getUsersAndGroupsList() {
		return usersAndGroups;
	}

	
}
