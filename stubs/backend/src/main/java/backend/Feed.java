/* Stand-in for the app's servers: the WCF feed calls (AccountService.svc/User/...Dynamic..., ...Zan..., ...Comment...). */
package backend;

class Feed implements Backend.Area {

    private final Backend backend;

    Feed(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
