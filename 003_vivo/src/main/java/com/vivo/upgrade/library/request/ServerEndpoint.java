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

    private ServerEndpoint(int server) {
        this.scheme = Mode.DUAL;
        this.server = server;
    }

    private ServerEndpoint selectPath(String path, String openAppPath) {
        this.path = PathUtils.isDomesticOrExOpen() ? openAppPath : path;
        return this;
    }

    public final String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // The hosts carry their scheme (see HostProvider).
        // Only server 1 uses the primary host and server 2 the secondary one; any other value adds
        // no host.
        if (this.server != Server.PRIMARY) {
            if (this.server == Server.BACKUP) {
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
