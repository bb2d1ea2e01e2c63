/*
 * Sends the network requests behind the share popup. forward posts a share record, while collect
 * and cancelCollect delegate to ThreadCom with the current user's id. The tag object is passed on
 * with each request.
 */
package cc.raltanix.app.view.sharepopwin;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.volley.StringParamsRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class ShareVolleyTask
{
    public static void forward(Object tag, String id, String type, String target)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        
        params.put("id", id);
        params.put("type", type);
        params.put("target", target);
        // ac selects the forward action on the shared API address. The other params identify the
        // item and the platform name set by PlatformAction.
        params.put("ac", "forward");
        
        // Both listeners ignore the outcome, so a failed forward is never reported to the user.
        Response.Listener<String> successListener = new Response.Listener<String>()
        {
            @Override
            public void onResponse(String arg0)
            {   
                handleResponse(arg0);
            }
            
            public void handleResponse(String response)
            {
                
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError arg0)
            {   
            }
        };
        
        StringParamsRequest strRequest = new StringParamsRequest(Request.Method.POST, HostUtils
            .getApiUrl(), successListener, errorListener, params);
            
        // The request goes through the shared RequestManager under the caller's tag, which
        // SharePopwin sets to itself.
        RequestManager.getInstance()
            .addRequest(strRequest, tag);
    }
    
    public static void collect(Object tag, String id, String topic_id, String type,
        Response.Listener<ActionReturn> success, Response.ErrorListener error)
    {
        ThreadCom.favoriteThread(tag, id, GlobalVariable.getInstance().getUserId(), type, topic_id, success, error);
    }
    
    public static void cancelCollect(Object tag, String id, String topic_id, String type,
        Response.Listener<ActionReturn> success, Response.ErrorListener error)
    {
        // Unlike the collect call, this one passes an extra null argument before topic_id.
        ThreadCom.unfavoriteThread(tag, id, GlobalVariable.getInstance().getUserId(), type, null, topic_id, success, error);
    }
}
