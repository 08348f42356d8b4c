/* Stand-in for the app's servers: the REST event and payment calls (/HelloRunner/activity/..., GetActivitysBy..., activitys/lat/..., wxPay, alipay). */
package backend;

class Events implements Backend.Area {

    private final Backend backend;

    Events(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
