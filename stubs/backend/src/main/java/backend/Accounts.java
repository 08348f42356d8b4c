/* Stand-in for the app's servers: the REST account calls (/HelloRunner/user/..., qiniukey) beyond the ones in Backend. */
package backend;

class Accounts implements Backend.Area {

    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
