/* Stand-in for the app's servers: the REST run and ranking calls (/HelloRunner/run/..., GetRunCount, getRunByMonth, getRank..., weather). */
package backend;

class Runs implements Backend.Area {

    private final Backend backend;

    Runs(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
