// Part of the backend stand-in (stubs/server): endpoints of the area "Deal of the Day (pod/...), the e-commerce calculator (ecc/...) and the rewards SDK's service".
package server;

/** Endpoints of this area; add them in register (see StartPath for the pattern). */
class PodEccRewards {
    static void register(Dispatch d) {
    }
}
