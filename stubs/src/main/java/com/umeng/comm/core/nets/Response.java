/* Stand-in for the Umeng community SDK's Response: the answer to a request; errCode 0 means success. */
package com.umeng.comm.core.nets;

public class Response {

    public int errCode;
}
