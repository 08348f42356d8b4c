/* Stand-in for the app's servers: the WCF activity family (ActivityService.svc/Activity/..., port 11081). */
package backend;

class WcfActivities implements Backend.Area {

    private final Backend backend;

    WcfActivities(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
