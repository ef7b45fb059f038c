/*
 * Holds the working values as plain package-private int fields and has no methods, so every read
 * and write happens in the classes that use it, and the order in which they touch a field decides
 * what the next step sees.
 */
package unnamed;

/**
 * The shared words that the cipher rounds (CipherRound, BitslicedRound, RoundFunction and
 * BitslicePermutation) read and write.
 */
final class CipherState {
    /**
     * Each field is a 32-bit signed int that starts at 0 in a new instance; sums and products wrap
     * silently on overflow, and a right shift keeps the sign with >> but fills with zeros with
     * >>>, so changing one operator in a round changes its output.
     */
    int lane01, lane02, lane03, lane04, lane05, lane06, lane07, lane08, lane09, lane10, lane11;
    int lane12, lane13, lane14, lane15, lane16, lane17, lane18, lane19, lane20, lane21, lane22;
    int lane23, lane24, lane25, lane26, lane27, lane28, lane29, lane30, lane31, lane32, lane33;
    int lane34, lane35, lane36, lane37, lane38, lane39, lane40, lane41, lane42, lane43, lane44;
    int lane45, lane46, lane47, lane48, lane49, lane50, lane51, lane52, lane53, lane54, lane55;
    int lane56, lane57, lane58, lane59, lane60, lane61, lane62, lane63, lane64, lane65, lane66;
    int lane67, lane68, lane69, lane70, lane71, lane72, lane73, lane74, lane75, lane76, lane77;
    int lane78, lane79, lane80, lane81, lane82, lane83, lane84, lane85, lane86, lane87, lane88;
    int lane89, lane90, lane91, lane92, lane93, lane94, lane95, lane96, lane97, lane98, lane99;
    int lane100, lane101, lane102, lane103, lane104, lane105, lane106, lane107, lane108, lane109;
    int lane110, lane111, lane112, lane113, lane114, lane115, lane116, lane117, lane118, lane119;
    int lane120, lane121, lane122, lane123, lane124, lane125, lane126, lane127, lane128, lane129;
    int lane130, lane131, lane132, lane133, lane134, lane135, lane136, lane137, lane138, lane139;
    int lane140, lane141, lane142, lane143, lane144, lane145, lane146, lane147, lane148, lane149;
    /**
     * The fields from t0 on follow the same rules; nothing clears them, so an instance used for a
     * second run starts with whatever the first run left, and a run that needs zeros must use a
     * fresh instance or write each field before reading it.
     */
    int lane150, lane151, lane152, lane153, lane154, t0, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10;
    int t11, t12, t13, t14, t15, t16, t17, t18, t19, t20, t22, t23, t25, t26, t27, t28, t29, t30;
    int t31, t32, t33, t34, t35, t36, t37, t38, t39, t40, t41, t43, t45, t46, t47, t48, t49, t50;
    int t51, t52, t53, t54, t55, t56, t57, t58, t59, t60, t61, t62, t63, t64, t65, t66, t67, t68;
    int t69, t70, t71, t72, t73, t74, t75, t76, t77, t78, t79, t80, t81, t82, t85, t86, t87, t88;
    int t89, t91, t92, t93, t94, t95, t96, t97, t98, t99, t100, t101, t102, t103, t104, t105, t106;
    int t107, t108, t110, t111, t112, t113, t114, t115, t116, t118, t119, t120, t121, t122, t123;
    int t124, t125, t126, t127, t128, t129, t130, t131, t132, t133, t134, t135, t136, t137, t138;
    int t139, t140, t141, t142, t143, t144, t145, t146, t147, t149, t150, t151, t152, t153, t154;
    /**
     * No field is volatile or guarded by a lock, so writes made on one thread have no guaranteed
     * order when another thread reads the same instance.
     */
    int t155, t157, t158, t159, t160, t161, t162, t163, t164, A, B, C, D, E, F, G, H, I, J, K, L;
    int M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, b, c, d, e, g, h, i, j, k, l, m, n, o, p, q;
    int r, s, t, u, v, w, x, y, z, aA, aB, aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP;
    int aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am;
    int an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ;
    int bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg;
    int bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, cA, cB, cC, cD;
    int cE, cF, cG, cH, cI, cJ, cK, cL, cM, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl, cm, cn;
    int co, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz;
}
