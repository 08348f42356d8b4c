/* Stand-in for the Umeng community SDK's PortraitUploadResponse: the answer to setting a user's portrait. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class PortraitUploadResponse extends Response {
}
