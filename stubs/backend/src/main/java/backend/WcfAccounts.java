/* Stand-in for the app's servers: the WCF account family (AccountService.svc/Account|Personal|User/..., port 11083). */
package backend;

class WcfAccounts implements Backend.Area {

    private final Backend backend;

    WcfAccounts(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
