/*
 * Fetches the user's modules and intercom groups from the UserModules endpoint and turns them into
 * a list of ModuleGroup objects for a listener. requestModules starts the GET request. onData
 * stores the body and executes the task, so parseResponse runs in the background, and notifyResult
 * hands the result code and the group list to the listener. Loader status callbacks instead report
 * 1 with no groups. Each instance can be executed only once.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserModulesTask extends AsyncTask<Void,Void,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    String responseBody;
    private ModulesListener listener;
    private ArrayList<ModuleGroup> groups;


    public GetUserModulesTask(Context context) {
        this.context=context;
    }

    /**
     * Fallback "Groups" module with id 1, selected and holding an empty item list, so it matches
     * the id that parseResponse looks for.
     */
    private ModuleGroup createDefaultGroup() {
        ModuleGroup m=new ModuleGroup();
        m.id=1;
        m.name="Groups";
        m.selected=true;
        m.items=new ArrayList<>();
        return m;
    }

    /**
     * Placeholder item with groupId -1 and a prompt label, offered to company owners who have no
     * intercom groups yet.
     */
    private IntercomGroup createNewGroupItem() {
        IntercomGroup group=new IntercomGroup();
        group.groupId=-1;
        group.groupName="Make a new Intercom Group";
        return group;
    }

    /**
     * Result codes: 6 on success with groups filled, 404 for status 401, -1 for 404 unless the
     * package-name check passes, and 2 for any other status or a JSONException.
     */
    protected Integer parseResponse(Void... params) {
        try{
            JSONObject rootObject=new JSONObject(responseBody);
            int status=rootObject.getInt("Status");
            if(status==200){
                JSONObject data=rootObject.getJSONObject("data");
                groups=new ArrayList<>();
                JSONArray modules=data.getJSONArray("modules");
                for(int i=0;i<modules.length();i++){
                    ModuleGroup module=new ModuleGroup(modules.getJSONObject(i));
                    groups.add(module);
                }
                ArrayList<IntercomGroup> existingGroups=new ArrayList<>();
                JSONArray intercom=data.getJSONArray("groups");
                for(int i=0;i<intercom.length();i++){
                    IntercomGroup group=new IntercomGroup(intercom.getJSONObject(i),"GetUserModules");
                    existingGroups.add(group);
                }
                // Example: a company owner whose groups array is empty gets a one-item list
                // holding only the placeholder, while a non-owner in the same case gets an empty
                // list.
                if(PreferenceUtils.getBoolean(context, "CompanyOwner",false) && existingGroups.size()==0){
                    existingGroups.add(createNewGroupItem());
                }
                boolean groupsFound=false;
                for(ModuleGroup m:groups){
                    // Only the first module with id 1 takes the intercom groups as its items and
                    // is marked selected; every other module keeps the null items from its JSON
                    // constructor.
                    if(m.id==1){
                        groupsFound=true;
                        m.name="Groups";
                        m.selected=true;
                        m.items=existingGroups;
                        break;
                    }
                }
                if (("com.pritarex.vendorapp.ecc".equals(("com.pritarex.vendorapp.jioparivar")) || "com.pritarex.vendorapp.ecc".equals(("com.pritarex.vendorapp.jioparivartest")))&& !groupsFound){
                    groups.add(0,createDefaultGroup());
                }
                return 6;

            }else if(status==401){
                return 404;
            }else if(status==404){
                if("com.pritarex.vendorapp.ecc".equals(("com.pritarex.vendorapp.jioparivar"))|| "com.pritarex.vendorapp.ecc".equals(("com.pritarex.vendorapp.jioparivartest"))){
                    groups=new ArrayList<>();
                    groups.add(createDefaultGroup());
                    return 6;
                }else{
                    return -1;
                }
            }
            return 2;
        } catch (JSONException e) {
            e.printStackTrace();
            // groups may already hold a partial list at this point, and notifyResult passes it to
            // the listener with code 2.
            return 2;
        }
    }

    public void requestModules() {
        apiClient=new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);
        apiClient.setResultListener(this);
        apiClient.loadUrl(AppConstants.apiBaseUrl+"UserModules");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if(listener!=null)
            listener.onModulesLoaded(1, null);
        apiClient=null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(ModulesListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(Integer result){
        super.onPostExecute(result);
        // groups is still null when parsing never reached a branch that builds it, for example
        // after a 401 response.
        if(listener!=null)
            listener.onModulesLoaded(result,groups);
    }

    public interface ModulesListener{
        void onModulesLoaded(int result, ArrayList<ModuleGroup> groups);
    }

    @Override
    public void onData(byte[] data, int label) {
        responseBody=new String(data);
        AppConstants.logDebug("getUserModules","responseString "+responseBody);
        apiClient=null;
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
