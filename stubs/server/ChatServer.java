// Part of the backend stand-in (stubs/server): stands in for the app's socket.io chat server, on
// netty-socketio (socket.io protocol of the app's io.socket client 1.0.2, Engine.IO 3).
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

/** The socket.io server at AppConstants.apiHost; its events are added by Chat.registerSocket. */
public class ChatServer {
    final SocketIOServer server;
    final Store store;

    ChatServer(Store store, String host, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> Backend.log("chat: client " + client.getSessionId() + " connected"));
        server.addDisconnectListener(client -> Backend.log("chat: client " + client.getSessionId() + " left"));
        Chat.registerSocket(server, store);
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }
}
