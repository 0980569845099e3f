// Part of the backend stand-in (stubs/server): chat endpoints and the socket.io chat events.
package server;

import com.corundumstudio.socketio.SocketIOServer;

/** HTTP endpoints of the chat area in register, socket.io events in registerSocket. */
class Chat {
    static void register(Dispatch d) {
    }

    static void registerSocket(SocketIOServer server, Store store) {
    }
}
