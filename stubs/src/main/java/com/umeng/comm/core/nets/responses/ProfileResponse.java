/* Stand-in for the Umeng community SDK's ProfileResponse: a user's profile as JSON (mJsonObject, with "id") and as CommUser (result). */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class ProfileResponse extends Response {

    public JSONObject mJsonObject = new JSONObject();
    public CommUser result;
}
