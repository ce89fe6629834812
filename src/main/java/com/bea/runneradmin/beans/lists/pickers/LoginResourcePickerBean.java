package com.bea.runneradmin.beans.lists.pickers;

import com.plumtree.runner.resource.IRunnerResource;

import java.util.List;

/**
 * LoginResourcePickerBean is a resource picker that disables all resources which are not login resources.
 *
 */

public class LoginResourcePickerBean extends RunnerObjPickerBean {

    /**
     * Returns the ids of every resource in the wrapped list that is not a login resource,
     * separated by commas. An empty list gives an empty string.
     */
    public String getDisabledIds() {
        //generate list of non-login resources
        List dataList = model.getWrappedList();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dataList.size(); i++) {
            IRunnerResource resource = (IRunnerResource) dataList.get(i);

            //is this a login resource?

            if (!resource.getAuthenticationInfo().isLoginResource()) {
                sb.append(resource.getId());

                if (i != dataList.size() - 1)
                    sb.append(",");
            }
        }


        return sb.toString();
    }
}
