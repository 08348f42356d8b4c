/* Stand-in for the app's servers: uploads (Qiniu's upload request, the .ashx handlers) and GETs of the stored files. */
package backend;

class Files implements Backend.Area {

    private final Backend backend;

    Files(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        return null;
    }
}
