/* Stand-in for the Umeng community SDK's FansResponse: a list of community users. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class FansResponse extends Response {

    public List<CommUser> result = new ArrayList<CommUser>();
}
