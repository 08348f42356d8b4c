/* Stand-in for the app's servers: the REST run-group calls (/HelloRunner/RunGroup/..., GetRunGroup..., rungroups/lat/...). */
package backend;

class RunGroups implements Backend.Area {

    private final Backend backend;

    RunGroups(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
