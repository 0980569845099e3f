// Part of the backend stand-in (stubs/server): endpoints of the area "intercom groups, posts, likes, members, group settings (IntercomGroupFilterSetting itself is in StartPath)".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class Intercom {
    static void register(Dispatch d) {
    }
}
