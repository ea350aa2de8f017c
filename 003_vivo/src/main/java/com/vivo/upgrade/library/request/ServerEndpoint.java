package com.vivo.upgrade.library.request;

import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.util.HostProvider;

public final class ServerEndpoint {
    public static final ServerEndpoint DEFAULT;
    public static final ServerEndpoint USER_OPERATION_LOG;
    /**
     * Paths are chosen once, at class init, from the app type (PathUtils.isDomesticOrExOpen()), so
     * a later change does not affect them.
     */
    public static final ServerEndpoint UPGRADE_CHECK = new ServerEndpoint(Server.PRIMARY).selectPath("/appSelfUpgrade", "/openapi/checkUpgrade");
    private String path;
    private int scheme;
    private int server;

    static {
        USER_OPERATION_LOG = new ServerEndpoint(Server.BACKUP).selectPath("/userOperationLog", "/userOperationLog");
        DEFAULT = new ServerEndpoint(Server.TEST);
    }

    private ServerEndpoint(int i) {
        this.scheme = Mode.DUAL;
        this.server = i;
    }

    private ServerEndpoint selectPath(String str, String str2) {
        this.path = PathUtils.isDomesticOrExOpen() ? str2 : str;
        return this;
    }

    public final String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // The hosts carry their scheme (see HostProvider).
        int i = this.server;
        // Only server 1 uses the primary host and server 2 the secondary one; any other value adds
        // no host.
        if (i != 1) {
            if (i == 2) {
                sb.append(HostProvider.getSecondaryHost());
            }
        } else {
            sb.append(HostProvider.getPrimaryHost());
        }
        sb.append(this.path);
        return sb.toString();
    }

    public static final class Mode {
        public static final int SINGLE = 1;
        public static final int DUAL = 2;
    }

    public static final class Server {
        public static final int PRIMARY = 1;
        public static final int BACKUP = 2;
        public static final int TEST = 3;
    }
}
