// Part of the backend stand-in (stubs/server): endpoints of the area "social posts (social/...), shops, offers, brochures, subscriptions (payment answers unpaid)".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class SocialShops {
    static void register(Dispatch d) {
    }
}
