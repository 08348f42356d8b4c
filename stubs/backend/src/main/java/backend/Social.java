/* Stand-in for the app's servers: the REST friend, coach, runner-search and credit-mall calls (/HelloRunner/firend/..., coach/..., persons/lat/..., shop/...). */
package backend;

class Social implements Backend.Area {

    private final Backend backend;

    Social(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
