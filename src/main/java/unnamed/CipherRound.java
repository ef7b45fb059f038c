/*
 * Applies one fixed, branch-free round of AND, AND-NOT, OR and XOR steps to numbered integral
 * words held in a shared CipherState. CipherRound keeps only a reference to that state, given to
 * its constructor. processBlock reads and rewrites the state's fields in place, so each call's
 * result depends on what earlier code left there, and a second call applies the round again to the
 * new values. Many words act as scratch and are reused for unrelated values. Others, such as t45,
 * t30 or t2, are updated by XORing a freshly built value into their old contents. Later steps read
 * those updated words, so the statement order cannot change.
 */
package unnamed;

/**
 * The class is final and package-private, so it can only be created inside this package. Each
 * instance works on the one CipherState it was built with, and several rounds built on the same
 * state act on the very same words.
 */
final class CipherRound implements Permutation
{

    /**
     * Holds a reference to the state, not a copy of its words, so every change made here is seen
     * by any other holder of the same CipherState. If it is null, processBlock throws a
     * NullPointerException on its first step.
     */
    private CipherState engine;

    /**
     * Creates an instance of a CipherRound object that works on this Cipher State.
     *
     * @param engine  the Cipher State to work on.
     */
    CipherRound(final CipherState engine)
    {
        // No copy or check is made. Null is accepted here and only fails later, on the first field
        // access in processBlock.
        this.engine=engine;
    }

    /**
     * Applies this round's fixed sequence of bitwise operations to the words of the cipher state.
     * Neither byte array is read or written.
     *
     * @param inBytes1  unused.
     * @param outBytes1  unused.
     */
    @Override
    public final void processBlock(byte[] inBytes1, byte[] outBytes1)
    {
        // Each operator acts on every bit position separately, so the round works lane by lane
        // with no carries between bits. This first step reads t67's incoming value. For example,
        // with t67 = 0b1100 and t34 = 0b1010, t67 & ~t34 keeps the bits of t67 where t34 is 0,
        // giving 0b0100.
        engine.t67 = engine.t67 & ~engine.t34;
        engine.t67 = engine.t139 ^ engine.t67;
        engine.t67 = engine.t105 | engine.t67;
        engine.t67 = engine.t69 ^ engine.t67;
        // t64 takes in the t67 chain before t45 reads t64, so t45 ends up XORed with both t67 and
        // the old t64. Swapping these two steps would leave the t67 part out of t45.
        engine.t64 = engine.t67 ^ engine.t64;
        engine.t45 = engine.t64 ^ engine.t45;
        // A second, independent chain starts here. t114 is built from its old value with t2, t94,
        // t34 and t152, then XORed into t96, masked by t10, mixed with t141 and added into t43. As
        // with t45, the value added to t43 never reads t43 itself.
        engine.t114 = engine.t2 | engine.t114;
        engine.t114 = engine.t94 ^ engine.t114;
        engine.t114 = engine.t114 | engine.t34;
        engine.t114 = engine.t152 ^ engine.t114;
        engine.t96 = engine.t114 ^ engine.t96;
        engine.t96 = engine.t10 & engine.t96;
        engine.t96 = engine.t141 ^ engine.t96;
        engine.t43 = engine.t96 ^ engine.t43;
        // t116 is folded into t78 and then into t30, after which t78 is at once reused as the
        // product t30 & t0. From here t30, t0, t62, t54 and t38 drive a long run of products, so
        // t30 must be updated before that run starts.
        engine.t78 = engine.t116 ^ engine.t78;
        engine.t30 = engine.t78 ^ engine.t30;
        engine.t78 = engine.t30 & engine.t0;
        // These two steps split t62 by the mask t78. With t62 = 0b1010 and t78 = 0b0110, t62 &
        // ~t78 is 0b1000 and t62 & t78 is 0b0010, and XORing the two parts gives t62 back. The
        // same kind of split recurs throughout the round.
        engine.t116 = engine.t62 & ~engine.t78;
        engine.t96 = engine.t62 & engine.t78;
        engine.t141 = engine.t62 & engine.t78;
        // t141 first holds t62 & t78, the same value as t96, and then becomes the bits of t54
        // outside that product.
        engine.t141 = engine.t54 & ~engine.t141;
        engine.t114 = engine.t54 & engine.t78;
        engine.t152 = engine.t0 & ~engine.t78;
        // t94, t64 and t67 each start from t62 & ~t152, and t152 is then overwritten with that
        // same product. Because that last assignment changes t152, the three earlier reads must
        // come before it.
        engine.t94 = engine.t62 & ~engine.t152;
        engine.t64 = engine.t62 & ~engine.t152;
        engine.t64 = engine.t30 ^ engine.t64;
        engine.t67 = engine.t62 & ~engine.t152;
        engine.t67 = engine.t78 ^ engine.t67;
        engine.t67 = engine.t67 | engine.t54;
        engine.t152 = engine.t62 & ~engine.t152;
        // t69 and t139 combine t30 with t160, t163, t108, t38 and t6. The first t69 value is used
        // only inside the t139 chain. t69 is then restarted from t160 & ~t30, so only its second
        // value carries on.
        engine.t69 = engine.t30 | engine.t160;
        engine.t69 = engine.t163 ^ engine.t69;
        engine.t69 = engine.t69 ^ engine.t38;
        engine.t139 = engine.t108 & ~engine.t30;
        engine.t139 = engine.t139 & engine.t38;
        engine.t139 = engine.t163 ^ engine.t139;
        engine.t139 = engine.t139 & ~engine.t6;
        engine.t139 = engine.t69 ^ engine.t139;
        engine.t69 = engine.t160 & ~engine.t30;
        engine.t69 = engine.t59 ^ engine.t69;
        engine.t69 = engine.t69 & engine.t38;
        // t97 = t30 | t0 seeds t87, t111, t162 and t116. t116 here absorbs the t62 & ~t78 product
        // formed earlier, and t97 is then overwritten with t116 ^ t54.
        engine.t97 = engine.t30 | engine.t0;
        engine.t87 = engine.t62 & ~engine.t97;
        engine.t87 = engine.t97 ^ engine.t87;
        engine.t87 = engine.t54 & ~engine.t87;
        engine.t111 = engine.t62 & engine.t97;
        engine.t111 = engine.t30 ^ engine.t111;
        engine.t114 = engine.t111 ^ engine.t114;
        engine.t114 = engine.t38 | engine.t114;
        engine.t111 = engine.t54 & engine.t111;
        engine.t162 = engine.t97 | engine.t54;
        engine.t116 = engine.t97 ^ engine.t116;
        engine.t97 = engine.t116 ^ engine.t54;
        // t18 holds the bits of t30 outside t0. t130, t96 and t116 must read this unmasked t18
        // before t18 is replaced by t62 & t18.
        engine.t18 = engine.t30 & ~engine.t0;
        engine.t152 = engine.t18 ^ engine.t152;
        engine.t152 = engine.t152 & ~engine.t54;
        engine.t152 = engine.t153 ^ engine.t152;
        engine.t130 = engine.t18 ^ engine.t62;
        engine.t111 = engine.t130 ^ engine.t111;
        engine.t130 = engine.t18 & ~engine.t54;
        engine.t130 = engine.t116 ^ engine.t130;
        engine.t130 = engine.t38 | engine.t130;
        engine.t96 = engine.t18 ^ engine.t96;
        engine.t116 = engine.t62 & engine.t18;
        engine.t116 = engine.t78 ^ engine.t116;
        engine.t116 = engine.t54 & ~engine.t116;
        engine.t116 = engine.t96 ^ engine.t116;
        engine.t116 = engine.t116 & ~engine.t38;
        engine.t116 = engine.t97 ^ engine.t116;
        engine.t18 = engine.t62 & engine.t18;
        // t97 changes role to t30 ^ t0. The next step mixes it with the masked t18, and t67
        // collects that value before it is cleared wherever t38 is set.
        engine.t97 = engine.t30 ^ engine.t0;
        engine.t18 = engine.t97 ^ engine.t18;
        engine.t67 = engine.t18 ^ engine.t67;
        engine.t67 = engine.t67 & ~engine.t38;
        engine.t96 = engine.t62 & engine.t97;
        engine.t96 = engine.t78 ^ engine.t96;
        engine.t99 = engine.t62 & ~engine.t97;
        engine.t99 = engine.t78 ^ engine.t99;
        // t78 is rebuilt from t60 and t30, gated by t38 and t6, and finally becomes the bits of
        // t14 where that chain is 0. This is one of the parts that later updates t29.
        engine.t78 = engine.t60 & ~engine.t30;
        engine.t78 = engine.t60 ^ engine.t78;
        engine.t78 = engine.t78 & engine.t38;
        engine.t78 = engine.t30 ^ engine.t78;
        engine.t78 = engine.t78 & ~engine.t6;
        engine.t78 = engine.t30 ^ engine.t78;
        engine.t78 = engine.t14 & ~engine.t78;
        // t147 = t0 & ~t30 is the mirror of t18 = t30 & ~t0. In a lane with t30 = 0 and t0 = 1,
        // t147 is 1 and t18 is 0. t144, t66 and t99 each build on t62 & t147.
        engine.t147 = engine.t0 & ~engine.t30;
        engine.t144 = engine.t62 & engine.t147;
        engine.t66 = engine.t54 & ~engine.t144;
        engine.t66 = engine.t64 ^ engine.t66;
        engine.t66 = engine.t38 | engine.t66;
        engine.t66 = engine.t111 ^ engine.t66;
        engine.t144 = engine.t54 & engine.t144;
        engine.t144 = engine.t99 ^ engine.t144;
        engine.t99 = engine.t62 & engine.t147;
        engine.t99 = engine.t97 ^ engine.t99;
        engine.t141 = engine.t99 ^ engine.t141;
        engine.t141 = engine.t38 | engine.t141;
        engine.t99 = engine.t62 & engine.t147;
        engine.t99 = engine.t147 ^ engine.t99;
        engine.t99 = engine.t54 & engine.t99;
        engine.t99 = engine.t18 ^ engine.t99;
        // t130 merges t99 with its earlier value, is masked by t46 and mixed with t66, and the
        // result updates t121. The next three steps read the updated t121 straight away, so t121
        // must be written first.
        engine.t130 = engine.t99 ^ engine.t130;
        engine.t130 = engine.t46 & engine.t130;
        engine.t130 = engine.t66 ^ engine.t130;
        engine.t121 = engine.t130 ^ engine.t121;
        engine.t161 = engine.t121 | engine.t161;
        engine.t76 = engine.t76 & ~engine.t121;
        engine.t130 = engine.t121 | engine.t157;
        // This value is built from t54, t147, t153, t38, t144, t46 and t116 and XORed into t9.
        // That update starts a new run that combines t9 with t134, t115 and t89.
        engine.t66 = engine.t54 & engine.t147;
        engine.t66 = engine.t153 ^ engine.t66;
        engine.t66 = engine.t66 & ~engine.t38;
        engine.t66 = engine.t144 ^ engine.t66;
        engine.t66 = engine.t46 & ~engine.t66;
        engine.t66 = engine.t116 ^ engine.t66;
        engine.t9 = engine.t66 ^ engine.t9;
        // t66 is reused for t9 & t134. t116 and t144 both receive t66 & ~t115 and later change in
        // different ways, so each keeps its own copy.
        engine.t66 = engine.t9 & engine.t134;
        engine.t116 = engine.t66 & ~engine.t115;
        engine.t144 = engine.t66 & ~engine.t115;
        engine.t137 = engine.t66 ^ engine.t137;
        engine.t66 = engine.t9 & ~engine.t134;
        engine.t153 = engine.t66 & ~engine.t115;
        engine.t153 = engine.t66 ^ engine.t153;
        engine.t99 = engine.t66 ^ engine.t115;
        engine.t18 = engine.t89 & ~engine.t99;
        engine.t97 = engine.t89 & engine.t99;
        engine.t97 = engine.t137 ^ engine.t97;
        engine.t66 = engine.t66 & engine.t89;
        engine.t66 = engine.t153 ^ engine.t66;
        // t153 = t134 ^ t9 updates t151. t111 then keeps the bits of t89 inside t151, and t64
        // keeps those outside it.
        engine.t153 = engine.t134 ^ engine.t9;
        engine.t137 = engine.t153 & ~engine.t89;
        engine.t151 = engine.t153 ^ engine.t151;
        engine.t111 = engine.t89 & engine.t151;
        engine.t64 = engine.t89 & ~engine.t151;
        engine.t64 = engine.t9 ^ engine.t64;
        // t74 = t134 | t9 and t124 = t74 & ~t9, which equals t134 & ~t9. With t134 = 0b0110 and t9
        // = 0b0011, t74 is 0b0111 and t124 is 0b0100.
        engine.t74 = engine.t134 | engine.t9;
        engine.t124 = engine.t74 & ~engine.t9;
        engine.t143 = engine.t89 | engine.t124;
        engine.t143 = engine.t99 ^ engine.t143;
        engine.t164 = engine.t124 ^ engine.t164;
        engine.t124 = engine.t164 & engine.t89;
        engine.t124 = engine.t9 ^ engine.t124;
        engine.t164 = engine.t164 & engine.t89;
        engine.t116 = engine.t74 ^ engine.t116;
        engine.t164 = engine.t116 ^ engine.t164;
        engine.t86 = engine.t74 ^ engine.t86;
        engine.t86 = engine.t86 & ~engine.t89;
        // t116 is restarted from t9 & ~t115. Its earlier value has already gone into t164 just
        // above, so the restart must come after that read.
        engine.t116 = engine.t9 & ~engine.t115;
        engine.t116 = engine.t134 ^ engine.t116;
        engine.t116 = engine.t116 & ~engine.t89;
        engine.t116 = engine.t151 ^ engine.t116;
        // t151 is reused for t134 & ~t9, the value t124 held before its update. t144, t18, t111,
        // t137 and t158 take their parts from it before t151 is restarted as t9 ^ t115 ORed with
        // t89.
        engine.t151 = engine.t134 & ~engine.t9;
        engine.t144 = engine.t151 ^ engine.t144;
        engine.t18 = engine.t144 ^ engine.t18;
        engine.t144 = engine.t151 & ~engine.t115;
        engine.t144 = engine.t74 ^ engine.t144;
        engine.t111 = engine.t144 ^ engine.t111;
        engine.t137 = engine.t144 ^ engine.t137;
        engine.t151 = engine.t151 & ~engine.t115;
        engine.t151 = engine.t9 ^ engine.t151;
        engine.t158 = engine.t151 ^ engine.t158;
        engine.t151 = engine.t9 ^ engine.t115;
        engine.t151 = engine.t89 | engine.t151;
        engine.t151 = engine.t153 ^ engine.t151;
        // Back to the t30 run: t94 still holds t62 & ~t152 from earlier. It is XORed with t147,
        // masked by t54, mixed with t96 and added into t67.
        engine.t94 = engine.t147 ^ engine.t94;
        engine.t94 = engine.t54 & engine.t94;
        engine.t94 = engine.t96 ^ engine.t94;
        engine.t67 = engine.t94 ^ engine.t67;
        // t94 is restarted from the incoming t126 and t30, and t126 is then reused for t60 & ~t30
        // to feed t65 and t96. t96 finishes as a chain through t163, t6, t14 and t139 with t33
        // XORed in, while t33 itself stays unchanged.
        engine.t94 = engine.t126 ^ engine.t30;
        engine.t94 = engine.t94 & ~engine.t38;
        engine.t94 = engine.t126 ^ engine.t94;
        engine.t94 = engine.t6 | engine.t94;
        engine.t126 = engine.t60 & ~engine.t30;
        engine.t65 = engine.t126 ^ engine.t65;
        engine.t65 = engine.t6 | engine.t65;
        engine.t96 = engine.t126 & engine.t38;
        engine.t96 = engine.t163 ^ engine.t96;
        engine.t96 = engine.t6 | engine.t96;
        engine.t96 = engine.t126 ^ engine.t96;
        engine.t96 = engine.t14 & engine.t96;
        engine.t96 = engine.t139 ^ engine.t96;
        engine.t96 = engine.t96 ^ engine.t33;
        // The pending t164 from the t9 run is now selected by t96. Where t96 is 1 the AND-NOT
        // clears t164, so the result is just t137; where t96 is 0 the result is t164 ^ t137. For
        // t164 = 1 and t137 = 1, a lane with t96 = 1 gives 1 and one with t96 = 0 gives 0.
        engine.t164 = engine.t164 & ~engine.t96;
        engine.t164 = engine.t137 ^ engine.t164;
        // From here t96 is combined with t41, t57 and t3. t137 first holds t96 & ~t41, is XORed
        // with t57 and added into t13, and only then is reused for t41 | t96.
        engine.t137 = engine.t96 & ~engine.t41;
        engine.t139 = engine.t57 & engine.t137;
        engine.t137 = engine.t137 ^ engine.t57;
        engine.t13 = engine.t137 ^ engine.t13;
        engine.t158 = engine.t158 | engine.t96;
        engine.t137 = engine.t41 | engine.t96;
        engine.t126 = engine.t57 & ~engine.t137;
        engine.t126 = engine.t96 ^ engine.t126;
        engine.t126 = engine.t126 & engine.t3;
        engine.t163 = engine.t57 & engine.t137;
        engine.t147 = engine.t57 & ~engine.t137;
        engine.t153 = engine.t3 & ~engine.t147;
        engine.t153 = engine.t128 ^ engine.t153;
        // t128's incoming value was read just before, into t153. It is now overwritten with t137 &
        // ~t96, which equals t41 & ~t96 because t137 is t41 | t96.
        engine.t128 = engine.t137 & ~engine.t96;
        engine.t144 = engine.t137 ^ engine.t57;
        engine.t74 = engine.t3 | engine.t144;
        engine.t131 = engine.t137 ^ engine.t131;
        engine.t126 = engine.t131 ^ engine.t126;
        // t131, t138 and t106 mark the lanes where both t41 and t96 are set, where only t96 is
        // set, and where exactly one is set. Each is combined with t57 and gated by t3.
        engine.t131 = engine.t96 & engine.t41;
        engine.t99 = engine.t3 | engine.t131;
        engine.t100 = engine.t131 ^ engine.t57;
        engine.t100 = engine.t100 ^ engine.t3;
        engine.t138 = engine.t96 & ~engine.t131;
        engine.t139 = engine.t138 ^ engine.t139;
        engine.t72 = engine.t138 ^ engine.t72;
        engine.t72 = engine.t3 | engine.t72;
        engine.t72 = engine.t57 ^ engine.t72;
        // t150 absorbs t138, and t138 then becomes the bits of t3 outside the updated t150. t155
        // reads that updated t150 further on.
        engine.t150 = engine.t138 ^ engine.t150;
        engine.t138 = engine.t3 & ~engine.t150;
        engine.t106 = engine.t41 ^ engine.t96;
        engine.t163 = engine.t106 ^ engine.t163;
        engine.t163 = engine.t3 | engine.t163;
        engine.t155 = engine.t57 & engine.t106;
        engine.t155 = engine.t131 ^ engine.t155;
        engine.t155 = engine.t155 & ~engine.t3;
        engine.t155 = engine.t150 ^ engine.t155;
        engine.t150 = engine.t57 & engine.t106;
        engine.t150 = engine.t128 ^ engine.t150;
        engine.t150 = engine.t3 & ~engine.t150;
        engine.t106 = engine.t57 & ~engine.t106;
        engine.t106 = engine.t137 ^ engine.t106;
        engine.t106 = engine.t3 | engine.t106;
        engine.t106 = engine.t147 ^ engine.t106;
        // t79 takes t96 by XOR, and t163 and t127 then read the updated t79, so the t79 update
        // must come first.
        engine.t79 = engine.t96 ^ engine.t79;
        engine.t163 = engine.t79 ^ engine.t163;
        engine.t127 = engine.t79 ^ engine.t127;
        // The values still pending from the t9 run are finished here: t124, t18, t64, t111 and
        // t86. Each is gated against t96 and XORed with another part from that run.
        engine.t124 = engine.t96 | engine.t124;
        engine.t124 = engine.t66 ^ engine.t124;
        engine.t66 = engine.t3 & ~engine.t96;
        engine.t66 = engine.t139 ^ engine.t66;
        engine.t18 = engine.t18 & ~engine.t96;
        engine.t18 = engine.t97 ^ engine.t18;
        engine.t64 = engine.t64 & ~engine.t96;
        engine.t64 = engine.t151 ^ engine.t64;
        // t151, whose previous value was read just above, is reused for (t57 & ~t96) ^ t96. That
        // value updates t150 and is then ORed with t3.
        engine.t151 = engine.t57 & ~engine.t96;
        engine.t151 = engine.t96 ^ engine.t151;
        engine.t150 = engine.t151 ^ engine.t150;
        engine.t151 = engine.t3 | engine.t151;
        engine.t111 = engine.t111 & ~engine.t96;
        engine.t111 = engine.t116 ^ engine.t111;
        engine.t86 = engine.t96 | engine.t86;
        engine.t86 = engine.t143 ^ engine.t86;
        // Back to the t30 inputs: t143, t59, t71 and t75 are built from t75, t59, t108 and t160,
        // masked by ~t30 and t38. t59 and t75 are each read as inputs before they are replaced.
        engine.t143 = engine.t75 & ~engine.t30;
        engine.t143 = engine.t59 ^ engine.t143;
        engine.t59 = engine.t143 & engine.t38;
        engine.t71 = engine.t143 ^ engine.t71;
        engine.t143 = engine.t108 & ~engine.t30;
        engine.t143 = engine.t160 ^ engine.t143;
        engine.t59 = engine.t143 ^ engine.t59;
        engine.t59 = engine.t6 | engine.t59;
        engine.t75 = engine.t75 & ~engine.t30;
        engine.t75 = engine.t108 ^ engine.t75;
        engine.t75 = engine.t75 & engine.t38;
        // t160, read as an input above, is now replaced by t30 ^ t62. Through t162, t141 and t87
        // it feeds t114, which is masked by t46, mixed with t67 and used to update t11.
        engine.t160 = engine.t30 ^ engine.t62;
        engine.t162 = engine.t160 ^ engine.t162;
        engine.t141 = engine.t162 ^ engine.t141;
        engine.t87 = engine.t160 ^ engine.t87;
        engine.t114 = engine.t87 ^ engine.t114;
        engine.t114 = engine.t46 & ~engine.t114;
        engine.t114 = engine.t67 ^ engine.t114;
        engine.t11 = engine.t114 ^ engine.t11;
        // t30 | t60 is computed into t114 and again into t75 a few steps later, and each copy is
        // followed by different operations. The chain runs through t92, t69, t59, t22, t6, t14 and
        // t108 and ends in t78, which updates t29.
        engine.t114 = engine.t30 | engine.t60;
        engine.t114 = engine.t92 ^ engine.t114;
        engine.t69 = engine.t114 ^ engine.t69;
        engine.t75 = engine.t114 ^ engine.t75;
        engine.t59 = engine.t75 ^ engine.t59;
        engine.t75 = engine.t30 | engine.t60;
        engine.t75 = engine.t22 ^ engine.t75;
        engine.t75 = engine.t75 & ~engine.t38;
        engine.t75 = engine.t6 | engine.t75;
        engine.t75 = engine.t69 ^ engine.t75;
        engine.t75 = engine.t14 & ~engine.t75;
        engine.t69 = engine.t30 | engine.t108;
        engine.t69 = engine.t38 & engine.t69;
        engine.t69 = engine.t143 ^ engine.t69;
        engine.t94 = engine.t69 ^ engine.t94;
        engine.t78 = engine.t94 ^ engine.t78;
        engine.t29 = engine.t78 ^ engine.t29;
        // t78 is reused for t45 ^ t29 right after t29 is updated. The new t29 then masks t95,
        // t113, t145 and t107, and the results update t34, t149, t62 and t52.
        engine.t78 = engine.t45 ^ engine.t29;
        engine.t95 = engine.t29 | engine.t95;
        engine.t95 = engine.t73 ^ engine.t95;
        // t73 keeps the bits of t95 outside t121, and t95 becomes the bits of t121 outside the old
        // t95. Both read the old t95, so t73 must be computed first; t85 and t145 below follow the
        // same pattern.
        engine.t73 = engine.t95 & ~engine.t121;
        engine.t95 = engine.t121 & ~engine.t95;
        engine.t113 = engine.t113 & ~engine.t29;
        engine.t113 = engine.t110 ^ engine.t113;
        engine.t73 = engine.t113 ^ engine.t73;
        engine.t34 = engine.t73 ^ engine.t34;
        engine.t95 = engine.t113 ^ engine.t95;
        engine.t149 = engine.t95 ^ engine.t149;
        engine.t145 = engine.t145 & ~engine.t29;
        engine.t145 = engine.t85 ^ engine.t145;
        engine.t85 = engine.t145 & ~engine.t121;
        engine.t145 = engine.t121 & ~engine.t145;
        // t113 and t73 both receive t95 & ~t37, where t95 is now t45 & ~t29. Each copy is later
        // mixed with different terms.
        engine.t95 = engine.t45 & ~engine.t29;
        engine.t113 = engine.t95 & ~engine.t37;
        engine.t73 = engine.t95 & ~engine.t37;
        engine.t110 = engine.t45 & engine.t29;
        engine.t94 = engine.t29 & ~engine.t110;
        engine.t69 = engine.t37 | engine.t94;
        // t143 = (t29 | t45) & ~t29, which equals t45 & ~t29, and t145 below is the mirror, t29 &
        // ~t45. With t29 = 0b1100 and t45 = 0b1010, t143 is 0b0010 and t145 is 0b0100.
        engine.t143 = engine.t29 | engine.t45;
        engine.t143 = engine.t143 & ~engine.t29;
        engine.t107 = engine.t29 | engine.t107;
        engine.t107 = engine.t120 ^ engine.t107;
        engine.t85 = engine.t107 ^ engine.t85;
        // t62 is updated here, after every step above that reads its incoming value; no later step
        // in this method reads t62.
        engine.t62 = engine.t85 ^ engine.t62;
        engine.t145 = engine.t107 ^ engine.t145;
        engine.t52 = engine.t145 ^ engine.t52;
        engine.t145 = engine.t29 & ~engine.t45;
        // t122 takes in t30 by XOR. t68 is then built from it with t38, t152, t46 and t141 and
        // updates t61, the common input of the next run with t15, t31, t23, t7 and t39.
        engine.t122 = engine.t30 ^ engine.t122;
        engine.t68 = engine.t122 ^ engine.t68;
        engine.t68 = engine.t68 & ~engine.t38;
        engine.t68 = engine.t152 ^ engine.t68;
        engine.t68 = engine.t46 & engine.t68;
        engine.t68 = engine.t141 ^ engine.t68;
        engine.t61 = engine.t68 ^ engine.t61;
        engine.t68 = engine.t31 | engine.t61;
        // t141 and t152 both start as t15 & ~t61. t15 & t61 and t15 & ~t61 are recomputed several
        // times below into fresh fields, and each copy is then changed on its own.
        engine.t141 = engine.t15 & ~engine.t61;
        engine.t152 = engine.t15 & ~engine.t61;
        engine.t122 = engine.t15 & engine.t61;
        engine.t122 = engine.t31 & ~engine.t122;
        // t133 takes t61 by XOR now. It is reused later for t23 ^ t61 and for t23 & ~t61, and each
        // reuse comes only after the previous value has been read.
        engine.t133 = engine.t61 ^ engine.t133;
        engine.t107 = engine.t61 & ~engine.t23;
        engine.t85 = engine.t15 & engine.t107;
        engine.t120 = engine.t61 & ~engine.t107;
        engine.t114 = engine.t31 & ~engine.t120;
        engine.t92 = engine.t15 & ~engine.t107;
        engine.t92 = engine.t107 ^ engine.t92;
        // t67 = t61 & t23 is the counterpart of t107 = t61 & ~t23; together they split t61 by t23.
        engine.t67 = engine.t61 & engine.t23;
        engine.t87 = engine.t67 ^ engine.t15;
        engine.t68 = engine.t87 ^ engine.t68;
        engine.t87 = engine.t87 & engine.t31;
        engine.t160 = engine.t15 & engine.t61;
        engine.t162 = engine.t15 & ~engine.t61;
        engine.t162 = engine.t162 & engine.t31;
        engine.t162 = engine.t140 ^ engine.t162;
        engine.t162 = engine.t7 & ~engine.t162;
        engine.t140 = engine.t15 & ~engine.t61;
        engine.t140 = engine.t107 ^ engine.t140;
        engine.t107 = engine.t15 & engine.t61;
        engine.t107 = engine.t67 ^ engine.t107;
        engine.t116 = engine.t107 & engine.t31;
        engine.t97 = engine.t107 & ~engine.t31;
        engine.t97 = engine.t107 ^ engine.t97;
        engine.t97 = engine.t7 & engine.t97;
        // t97 ends this part ORed with t39 and waits. It is later combined with the final t139
        // chain and XORed into t32.
        engine.t97 = engine.t39 | engine.t97;
        engine.t107 = engine.t15 & engine.t61;
        engine.t139 = engine.t15 & ~engine.t61;
        engine.t139 = engine.t67 ^ engine.t139;
        engine.t139 = engine.t139 & engine.t31;
        engine.t139 = engine.t133 ^ engine.t139;
        engine.t139 = engine.t7 & engine.t139;
        engine.t133 = engine.t23 ^ engine.t61;
        engine.t107 = engine.t133 ^ engine.t107;
        engine.t107 = engine.t107 & ~engine.t31;
        engine.t107 = engine.t140 ^ engine.t107;
        engine.t67 = engine.t15 & ~engine.t133;
        engine.t67 = engine.t67 & engine.t31;
        engine.t141 = engine.t133 ^ engine.t141;
        engine.t116 = engine.t141 ^ engine.t116;
        engine.t116 = engine.t7 & engine.t116;
        engine.t116 = engine.t68 ^ engine.t116;
        engine.t87 = engine.t133 ^ engine.t87;
        // This is the first result of the t61 run: the t87 chain updates t136. t87 is then reused
        // for t61 & ~t110, which it keeps until it joins the t4 update.
        engine.t136 = engine.t87 ^ engine.t136;
        engine.t87 = engine.t61 & ~engine.t110;
        engine.t133 = engine.t23 & ~engine.t61;
        engine.t68 = engine.t31 & ~engine.t133;
        engine.t68 = engine.t140 ^ engine.t68;
        engine.t68 = engine.t7 & engine.t68;
        engine.t152 = engine.t133 ^ engine.t152;
        engine.t140 = engine.t31 & ~engine.t152;
        engine.t140 = engine.t120 ^ engine.t140;
        engine.t68 = engine.t140 ^ engine.t68;
        // t68 is cleared where t39 is set, merged with t116 and XORed into t50. t50 then becomes
        // an input to the t26 and t4 products further on.
        engine.t68 = engine.t68 & ~engine.t39;
        engine.t68 = engine.t116 ^ engine.t68;
        engine.t50 = engine.t68 ^ engine.t50;
        engine.t152 = engine.t31 & ~engine.t152;
        engine.t152 = engine.t92 ^ engine.t152;
        engine.t162 = engine.t152 ^ engine.t162;
        // t133 now holds t23 & ~t61, so t152 = t133 | t61 equals t23 | t61. That value feeds t160
        // and t85.
        engine.t152 = engine.t133 | engine.t61;
        engine.t160 = engine.t152 ^ engine.t160;
        engine.t122 = engine.t160 ^ engine.t122;
        engine.t122 = engine.t7 & engine.t122;
        engine.t122 = engine.t114 ^ engine.t122;
        engine.t122 = engine.t122 | engine.t39;
        engine.t122 = engine.t136 ^ engine.t122;
        // t122 is finished with t28 XORed in, and t28 is left unchanged. t122 is read again later
        // together with t6 and t60.
        engine.t122 = engine.t122 ^ engine.t28;
        engine.t85 = engine.t152 ^ engine.t85;
        engine.t67 = engine.t85 ^ engine.t67;
        engine.t139 = engine.t67 ^ engine.t139;
        engine.t139 = engine.t139 & ~engine.t39;
        engine.t139 = engine.t162 ^ engine.t139;
        // t54, an input of the first long run, is changed only here; every later read of t54 sees
        // this new value.
        engine.t54 = engine.t139 ^ engine.t54;
        engine.t139 = engine.t15 & engine.t133;
        engine.t139 = engine.t133 ^ engine.t139;
        engine.t139 = engine.t7 & ~engine.t139;
        engine.t139 = engine.t107 ^ engine.t139;
        engine.t97 = engine.t139 ^ engine.t97;
        // t32 receives the final t97 value and is later read against t16 and t0.
        engine.t32 = engine.t97 ^ engine.t32;
        // t108 is read as an input one last time before being overwritten. t108 & ~t30 is XORed
        // with t60, gated by t38 and t6, and joins t71 and the pending t75 to update t55.
        engine.t108 = engine.t108 & ~engine.t30;
        engine.t108 = engine.t60 ^ engine.t108;
        engine.t108 = engine.t108 & engine.t38;
        engine.t108 = engine.t6 | engine.t108;
        engine.t108 = engine.t71 ^ engine.t108;
        engine.t75 = engine.t108 ^ engine.t75;
        engine.t55 = engine.t75 ^ engine.t55;
        // The new t55 at once clears bits of t48 and keeps the bits of t55 outside t91. Neither
        // result is read again until the t63 run.
        engine.t48 = engine.t48 & ~engine.t55;
        engine.t91 = engine.t55 & ~engine.t91;
        // t75 becomes t38 & ~(t30 | t60) and is XORed into the t65 kept from earlier. The result
        // is gated by t14 and merged with t59 to update t51.
        engine.t75 = engine.t30 | engine.t60;
        engine.t75 = engine.t38 & ~engine.t75;
        engine.t65 = engine.t75 ^ engine.t65;
        engine.t65 = engine.t14 & engine.t65;
        engine.t65 = engine.t59 ^ engine.t65;
        engine.t51 = engine.t65 ^ engine.t51;
        engine.t142 = engine.t51 ^ engine.t142;
        // t51 starts a run with t5, t27 and t121, pivoting on t5 | t51 and t51 & ~t5. Many results
        // here are left pending: t59, t65, t75, t97, t107, t108, t130, t133, t152, t157, t161 and
        // t76. They are finished only after t35 is updated near the end.
        engine.t65 = engine.t5 | engine.t51;
        engine.t59 = engine.t27 | engine.t65;
        engine.t59 = engine.t121 | engine.t59;
        engine.t65 = engine.t27 | engine.t65;
        engine.t75 = engine.t51 & ~engine.t5;
        engine.t108 = engine.t75 & ~engine.t27;
        engine.t71 = engine.t75 & ~engine.t121;
        engine.t97 = engine.t75 ^ engine.t27;
        engine.t97 = engine.t97 ^ engine.t121;
        engine.t139 = engine.t51 & ~engine.t75;
        engine.t107 = engine.t121 | engine.t139;
        engine.t107 = engine.t51 ^ engine.t107;
        engine.t133 = engine.t139 ^ engine.t27;
        engine.t133 = engine.t133 & ~engine.t121;
        engine.t133 = engine.t157 ^ engine.t133;
        engine.t65 = engine.t139 ^ engine.t65;
        engine.t65 = engine.t65 & ~engine.t121;
        engine.t65 = engine.t51 ^ engine.t65;
        engine.t139 = engine.t75 & ~engine.t27;
        engine.t157 = engine.t27 | engine.t75;
        engine.t76 = engine.t157 ^ engine.t76;
        engine.t157 = engine.t51 & ~engine.t27;
        // t162 = t51 & t5. With t5 = 0b1100 and t51 = 0b1010, t162 is 0b1000. t67 = t5 ^ t51 below
        // is 0b0110, and t75, later reused for t5 & ~t51, is 0b0100.
        engine.t162 = engine.t51 & engine.t5;
        engine.t67 = engine.t5 ^ engine.t51;
        engine.t85 = engine.t67 & ~engine.t27;
        engine.t85 = engine.t162 ^ engine.t85;
        engine.t161 = engine.t85 ^ engine.t161;
        engine.t85 = engine.t67 & ~engine.t27;
        engine.t85 = engine.t75 ^ engine.t85;
        engine.t157 = engine.t67 ^ engine.t157;
        engine.t157 = engine.t121 | engine.t157;
        engine.t75 = engine.t5 & ~engine.t51;
        engine.t162 = engine.t27 | engine.t75;
        engine.t162 = engine.t67 ^ engine.t162;
        engine.t157 = engine.t162 ^ engine.t157;
        engine.t162 = engine.t27 | engine.t75;
        engine.t162 = engine.t5 ^ engine.t162;
        engine.t152 = engine.t121 | engine.t162;
        engine.t71 = engine.t162 ^ engine.t71;
        // t75 is t5 & ~t51 at this point, so t162 = t75 | t51 equals t5 | t51. Its part outside
        // t27 is written into t136 three times, and each copy goes into a different combination.
        engine.t162 = engine.t75 | engine.t51;
        engine.t136 = engine.t162 & ~engine.t27;
        engine.t130 = engine.t136 ^ engine.t130;
        engine.t59 = engine.t136 ^ engine.t59;
        engine.t136 = engine.t162 & ~engine.t27;
        engine.t136 = engine.t51 ^ engine.t136;
        engine.t152 = engine.t136 ^ engine.t152;
        engine.t136 = engine.t162 & ~engine.t27;
        engine.t136 = engine.t67 ^ engine.t136;
        engine.t136 = engine.t121 | engine.t136;
        engine.t139 = engine.t162 ^ engine.t139;
        engine.t136 = engine.t139 ^ engine.t136;
        engine.t139 = engine.t75 & ~engine.t27;
        engine.t139 = engine.t67 ^ engine.t139;
        engine.t139 = engine.t121 | engine.t139;
        engine.t139 = engine.t142 ^ engine.t139;
        engine.t108 = engine.t75 ^ engine.t108;
        engine.t108 = engine.t108 ^ engine.t121;
        // A separate run begins. t1 and t25 are rebuilt from t17, t1, t25 and t33, and the result,
        // with t80, t63 and t103, updates t12. t33, t17, t1 and t25 are all overwritten again
        // further on.
        engine.t1 = engine.t17 & ~engine.t1;
        engine.t25 = engine.t1 & ~engine.t25;
        engine.t25 = engine.t33 & ~engine.t25;
        engine.t80 = engine.t25 ^ engine.t80;
        engine.t80 = engine.t80 | engine.t63;
        engine.t80 = engine.t103 ^ engine.t80;
        engine.t12 = engine.t80 ^ engine.t12;
        // t12 is now combined with t4, t36 and t28. t101, t112, t146, t20, t70, t98, t104 and t129
        // are read as inputs here, some just before being overwritten. t77 collects the outcome,
        // and the t33 chain, gated by t58, updates t63.
        engine.t80 = engine.t12 & ~engine.t101;
        engine.t80 = engine.t80 & ~engine.t36;
        engine.t103 = engine.t12 & engine.t4;
        engine.t103 = engine.t20 ^ engine.t103;
        engine.t25 = engine.t4 ^ engine.t12;
        engine.t33 = engine.t12 & ~engine.t112;
        engine.t33 = engine.t112 ^ engine.t33;
        engine.t33 = engine.t33 | engine.t36;
        engine.t1 = engine.t12 & engine.t4;
        engine.t1 = engine.t70 ^ engine.t1;
        engine.t70 = engine.t12 & ~engine.t146;
        engine.t70 = engine.t112 ^ engine.t70;
        engine.t17 = engine.t70 | engine.t36;
        engine.t17 = engine.t25 ^ engine.t17;
        engine.t70 = engine.t70 | engine.t36;
        engine.t70 = engine.t1 ^ engine.t70;
        engine.t70 = engine.t28 | engine.t70;
        engine.t1 = engine.t12 & ~engine.t20;
        engine.t1 = engine.t98 ^ engine.t1;
        engine.t33 = engine.t1 ^ engine.t33;
        engine.t104 = engine.t12 & engine.t104;
        engine.t104 = engine.t36 | engine.t104;
        engine.t1 = engine.t12 & ~engine.t4;
        engine.t1 = engine.t146 ^ engine.t1;
        engine.t104 = engine.t1 ^ engine.t104;
        engine.t70 = engine.t104 ^ engine.t70;
        engine.t129 = engine.t12 & ~engine.t129;
        engine.t129 = engine.t101 ^ engine.t129;
        engine.t80 = engine.t129 ^ engine.t80;
        engine.t129 = engine.t12 & ~engine.t146;
        engine.t129 = engine.t129 & ~engine.t36;
        engine.t129 = engine.t103 ^ engine.t129;
        engine.t129 = engine.t129 & ~engine.t28;
        engine.t129 = engine.t17 ^ engine.t129;
        // t146 is read by t70 and t129 above and only then replaced by (t12 & t146) ^ t112. That
        // value goes into t77 and later into t88.
        engine.t146 = engine.t12 & engine.t146;
        engine.t146 = engine.t112 ^ engine.t146;
        engine.t77 = engine.t146 ^ engine.t77;
        engine.t77 = engine.t28 | engine.t77;
        engine.t77 = engine.t33 ^ engine.t77;
        engine.t33 = engine.t58 & ~engine.t77;
        engine.t33 = engine.t70 ^ engine.t33;
        engine.t63 = engine.t33 ^ engine.t63;
        // The new t63 is combined with t31, t39, t55 and t47, with t33 = t31 & ~t63 as the pivot.
        // The results wait until t89 selects between them further on.
        engine.t33 = engine.t31 & ~engine.t63;
        engine.t112 = engine.t39 & ~engine.t33;
        engine.t17 = engine.t33 ^ engine.t39;
        engine.t17 = engine.t17 & ~engine.t55;
        engine.t103 = engine.t39 & engine.t33;
        engine.t103 = engine.t103 & ~engine.t55;
        engine.t103 = engine.t33 ^ engine.t103;
        engine.t101 = engine.t31 & ~engine.t33;
        engine.t104 = engine.t39 & ~engine.t101;
        engine.t104 = engine.t101 ^ engine.t104;
        engine.t101 = engine.t39 & ~engine.t101;
        engine.t101 = engine.t55 | engine.t101;
        engine.t1 = engine.t39 & ~engine.t33;
        // t98 = t63 ^ t31 is read by t25, t142, t67 and t112 before it is overwritten by t39 &
        // ~t98.
        engine.t98 = engine.t63 ^ engine.t31;
        engine.t25 = engine.t39 & engine.t98;
        engine.t25 = engine.t33 ^ engine.t25;
        engine.t142 = engine.t39 & engine.t98;
        engine.t67 = engine.t98 ^ engine.t39;
        engine.t67 = engine.t67 & ~engine.t55;
        engine.t112 = engine.t98 ^ engine.t112;
        engine.t101 = engine.t112 ^ engine.t101;
        engine.t98 = engine.t39 & ~engine.t98;
        engine.t98 = engine.t33 ^ engine.t98;
        engine.t48 = engine.t98 ^ engine.t48;
        engine.t48 = engine.t47 & ~engine.t48;
        // t98 is rebuilt a second time from t63 & t31. This later value, not the earlier one, is
        // the one read near the end of the t63 run.
        engine.t98 = engine.t63 & engine.t31;
        engine.t98 = engine.t39 & engine.t98;
        engine.t98 = engine.t31 ^ engine.t98;
        engine.t98 = engine.t55 | engine.t98;
        engine.t33 = engine.t39 & ~engine.t63;
        engine.t98 = engine.t33 ^ engine.t98;
        // t124 and t164, left from the t9 run, are gated by t63 and finished into t12 and t30.
        // Because t30 changes here, the t30 and t60 products formed later use the new t30.
        engine.t124 = engine.t63 & ~engine.t124;
        engine.t124 = engine.t64 ^ engine.t124;
        engine.t12 = engine.t124 ^ engine.t12;
        engine.t164 = engine.t164 & ~engine.t63;
        engine.t164 = engine.t86 ^ engine.t164;
        engine.t30 = engine.t164 ^ engine.t30;
        // t164 is reused for t63 | t31 right after its old value went into t30. It then feeds
        // t118, t64, t125 and t91.
        engine.t164 = engine.t63 | engine.t31;
        engine.t118 = engine.t164 ^ engine.t118;
        engine.t124 = engine.t55 & ~engine.t118;
        engine.t124 = engine.t104 ^ engine.t124;
        engine.t124 = engine.t47 & ~engine.t124;
        engine.t118 = engine.t55 | engine.t118;
        engine.t64 = engine.t55 & ~engine.t164;
        engine.t64 = engine.t112 ^ engine.t64;
        engine.t64 = engine.t47 & engine.t64;
        engine.t112 = engine.t39 & engine.t63;
        // t111 from the t9 run is gated by t63 and XORed with t86 into t26. t26 then pairs with
        // t34 and t50 in the products below.
        engine.t111 = engine.t63 & ~engine.t111;
        engine.t111 = engine.t86 ^ engine.t111;
        engine.t26 = engine.t111 ^ engine.t26;
        engine.t111 = engine.t50 & engine.t26;
        // t86, t33, t162, t114, t160 and t92 give t34 against t26 as XOR, AND, the two AND-NOTs
        // and OR; t114 = t26 | t162 equals the OR as well. With t34 = 0b1100 and t26 = 0b1010 they
        // are 0b0110, 0b1000, 0b0100, 0b1110, 0b0010 and 0b1110.
        engine.t86 = engine.t34 ^ engine.t26;
        engine.t33 = engine.t34 & engine.t26;
        engine.t162 = engine.t34 & ~engine.t26;
        engine.t114 = engine.t26 | engine.t162;
        engine.t160 = engine.t26 & ~engine.t34;
        engine.t92 = engine.t26 | engine.t34;
        engine.t68 = engine.t39 & ~engine.t63;
        engine.t68 = engine.t63 ^ engine.t68;
        engine.t116 = engine.t68 & ~engine.t55;
        // t158, kept from the t9 run, is gated by t63, mixed with t18 and added into t40.
        engine.t158 = engine.t63 & engine.t158;
        engine.t158 = engine.t18 ^ engine.t158;
        engine.t40 = engine.t158 ^ engine.t40;
        // t123 takes t63 by XOR and is read by t91 and t67. t91 is then reused for t63 & ~t31,
        // which seeds t142, t125, t112 and t1.
        engine.t123 = engine.t63 ^ engine.t123;
        engine.t91 = engine.t123 ^ engine.t91;
        engine.t67 = engine.t123 ^ engine.t67;
        engine.t67 = engine.t47 & engine.t67;
        engine.t67 = engine.t91 ^ engine.t67;
        engine.t91 = engine.t63 & ~engine.t31;
        engine.t142 = engine.t91 ^ engine.t142;
        engine.t17 = engine.t142 ^ engine.t17;
        engine.t48 = engine.t17 ^ engine.t48;
        engine.t125 = engine.t91 ^ engine.t125;
        engine.t125 = engine.t125 & ~engine.t55;
        engine.t125 = engine.t25 ^ engine.t125;
        engine.t125 = engine.t47 & engine.t125;
        engine.t125 = engine.t103 ^ engine.t125;
        // t89 selects between the two halves. The t125 chain is ORed with t89 and merged with
        // t112, so where t89 is 1 the result is the complement of t112. That result updates t8.
        engine.t125 = engine.t89 | engine.t125;
        engine.t112 = engine.t91 ^ engine.t112;
        engine.t112 = engine.t47 & ~engine.t112;
        engine.t112 = engine.t101 ^ engine.t112;
        engine.t125 = engine.t112 ^ engine.t125;
        engine.t8 = engine.t125 ^ engine.t8;
        engine.t125 = engine.t39 & engine.t91;
        engine.t125 = engine.t91 ^ engine.t125;
        engine.t125 = engine.t125 & ~engine.t55;
        engine.t125 = engine.t164 ^ engine.t125;
        engine.t124 = engine.t125 ^ engine.t124;
        engine.t124 = engine.t124 & ~engine.t89;
        engine.t124 = engine.t48 ^ engine.t124;
        // t124 ends with t58 XORed in, while t58 itself is left as it is until it is rebuilt from
        // t88 and t129.
        engine.t124 = engine.t124 ^ engine.t58;
        engine.t1 = engine.t91 ^ engine.t1;
        engine.t116 = engine.t1 ^ engine.t116;
        engine.t64 = engine.t116 ^ engine.t64;
        engine.t91 = engine.t31 | engine.t91;
        engine.t116 = engine.t91 ^ engine.t39;
        engine.t116 = engine.t116 & ~engine.t55;
        engine.t116 = engine.t68 ^ engine.t116;
        engine.t116 = engine.t47 & ~engine.t116;
        engine.t116 = engine.t98 ^ engine.t116;
        engine.t116 = engine.t89 | engine.t116;
        engine.t116 = engine.t67 ^ engine.t116;
        // t60 is updated here, and the products that follow read both the updated t60 and the
        // updated t30. t67, t68 and t48 all receive t60 & ~t30, each kept for a different later
        // combination.
        engine.t60 = engine.t116 ^ engine.t60;
        engine.t116 = engine.t30 | engine.t60;
        engine.t116 = engine.t60 ^ engine.t116;
        engine.t67 = engine.t60 & ~engine.t30;
        engine.t98 = engine.t60 & ~engine.t122;
        engine.t68 = engine.t60 & ~engine.t30;
        engine.t1 = engine.t30 | engine.t60;
        engine.t48 = engine.t60 & ~engine.t30;
        // t91 holds t31 | (t63 & ~t31), which equals t31 | t63. It is masked by t39, merged with
        // t164 and used in two branches, one gated by t47 and one by t55. t89 then selects between
        // them, and the result updates t10.
        engine.t91 = engine.t39 & engine.t91;
        engine.t91 = engine.t164 ^ engine.t91;
        engine.t118 = engine.t91 ^ engine.t118;
        engine.t118 = engine.t47 & engine.t118;
        engine.t91 = engine.t55 | engine.t91;
        engine.t91 = engine.t104 ^ engine.t91;
        engine.t118 = engine.t91 ^ engine.t118;
        engine.t118 = engine.t118 & ~engine.t89;
        engine.t118 = engine.t64 ^ engine.t118;
        engine.t10 = engine.t118 ^ engine.t10;
        // t77, left from the t12 run, is finished with t58 and t70 and added into t53. t53,
        // together with t29, t45, t37 and t61, drives the next run.
        engine.t77 = engine.t77 & ~engine.t58;
        engine.t77 = engine.t70 ^ engine.t77;
        engine.t53 = engine.t77 ^ engine.t53;
        // t77 is reused for (t29 ^ t53) & ~t37, since its old value has just gone into t53. t70,
        // t118, t64, t91 and t104 hold other combinations of t53 with t110, t145, t78, t29 and
        // t45.
        engine.t77 = engine.t29 ^ engine.t53;
        engine.t77 = engine.t77 & ~engine.t37;
        engine.t70 = engine.t53 & engine.t110;
        engine.t70 = engine.t70 & ~engine.t37;
        engine.t118 = engine.t53 & engine.t145;
        engine.t118 = engine.t78 ^ engine.t118;
        engine.t118 = engine.t118 & ~engine.t37;
        engine.t64 = engine.t53 & engine.t78;
        engine.t64 = engine.t78 ^ engine.t64;
        engine.t91 = engine.t53 & ~engine.t29;
        engine.t91 = engine.t91 & engine.t37;
        // t104 = t53 & ~t45 is computed twice. The first copy goes into t113, and the second is
        // mixed with t94.
        engine.t104 = engine.t53 & ~engine.t45;
        engine.t113 = engine.t104 ^ engine.t113;
        engine.t113 = engine.t61 & engine.t113;
        engine.t104 = engine.t53 & ~engine.t45;
        engine.t104 = engine.t94 ^ engine.t104;
        engine.t118 = engine.t104 ^ engine.t118;
        engine.t113 = engine.t118 ^ engine.t113;
        engine.t113 = engine.t113 | engine.t7;
        engine.t118 = engine.t95 ^ engine.t53;
        engine.t118 = engine.t118 ^ engine.t37;
        engine.t104 = engine.t53 & ~engine.t29;
        engine.t104 = engine.t29 ^ engine.t104;
        engine.t164 = engine.t104 & ~engine.t37;
        engine.t164 = engine.t78 ^ engine.t164;
        engine.t104 = engine.t37 | engine.t104;
        engine.t104 = engine.t53 ^ engine.t104;
        engine.t104 = engine.t61 & engine.t104;
        engine.t104 = engine.t164 ^ engine.t104;
        engine.t113 = engine.t104 ^ engine.t113;
        // This run's first result updates t2, and t2 is immediately split by t149, t162, t86 and
        // t160. t113, t104 and the first form of t125 all equal t2 & ~t149.
        engine.t2 = engine.t113 ^ engine.t2;
        engine.t113 = engine.t2 & ~engine.t149;
        engine.t104 = engine.t2 & ~engine.t149;
        engine.t164 = engine.t162 & engine.t2;
        // t162 still holds t34 & ~t26 here, so t164 becomes t10 | (t162 & t2). It waits until the
        // t105 run, where t153 is XORed into it.
        engine.t164 = engine.t10 | engine.t164;
        engine.t125 = engine.t2 & ~engine.t149;
        engine.t125 = engine.t2 ^ engine.t125;
        engine.t112 = engine.t86 & ~engine.t2;
        engine.t101 = engine.t2 & ~engine.t160;
        engine.t101 = engine.t101 & ~engine.t10;
        // The t53 run continues with t110 and t45. t91 and t87 join the t95 chain and update t4,
        // while t73 and t69 are kept for the t154 chain.
        engine.t103 = engine.t53 & ~engine.t29;
        engine.t103 = engine.t110 ^ engine.t103;
        engine.t73 = engine.t103 ^ engine.t73;
        engine.t73 = engine.t61 & engine.t73;
        engine.t103 = engine.t53 & engine.t110;
        engine.t103 = engine.t78 ^ engine.t103;
        engine.t25 = engine.t53 & engine.t45;
        engine.t91 = engine.t25 ^ engine.t91;
        engine.t91 = engine.t61 & engine.t91;
        engine.t91 = engine.t70 ^ engine.t91;
        engine.t91 = engine.t7 | engine.t91;
        engine.t25 = engine.t37 | engine.t25;
        engine.t25 = engine.t64 ^ engine.t25;
        engine.t73 = engine.t25 ^ engine.t73;
        engine.t95 = engine.t53 & engine.t95;
        engine.t95 = engine.t29 ^ engine.t95;
        engine.t69 = engine.t95 ^ engine.t69;
        engine.t69 = engine.t61 & ~engine.t69;
        engine.t145 = engine.t145 ^ engine.t53;
        engine.t95 = engine.t53 & ~engine.t110;
        engine.t95 = engine.t143 ^ engine.t95;
        engine.t95 = engine.t37 & ~engine.t95;
        engine.t95 = engine.t103 ^ engine.t95;
        engine.t87 = engine.t95 ^ engine.t87;
        engine.t91 = engine.t87 ^ engine.t91;
        engine.t4 = engine.t91 ^ engine.t4;
        // With t4 updated, products of t4, t26 and t50 are formed. t143 = t4 & ~t26 enters four
        // separate copies of t50 & t143 and two of t50 & ~t143, each then mixed with a different
        // term.
        engine.t91 = engine.t12 & engine.t4;
        engine.t87 = engine.t4 & engine.t26;
        engine.t95 = engine.t50 & engine.t87;
        engine.t111 = engine.t87 ^ engine.t111;
        engine.t143 = engine.t4 & ~engine.t26;
        engine.t25 = engine.t4 & ~engine.t143;
        engine.t64 = engine.t50 & ~engine.t25;
        engine.t70 = engine.t50 & ~engine.t143;
        engine.t17 = engine.t50 & engine.t143;
        engine.t142 = engine.t50 & engine.t143;
        engine.t123 = engine.t50 & engine.t143;
        engine.t123 = engine.t26 ^ engine.t123;
        engine.t95 = engine.t143 ^ engine.t95;
        engine.t158 = engine.t50 & engine.t143;
        engine.t143 = engine.t50 & ~engine.t143;
        engine.t143 = engine.t26 ^ engine.t143;
        engine.t18 = engine.t50 & ~engine.t4;
        engine.t18 = engine.t4 ^ engine.t18;
        // t140 = t26 ^ t4 and t25 = t26 | t4. With t26 = 0b1100 and t4 = 0b1010 these are 0b0110
        // and 0b1110. t25 is later reused for t26 & ~t4, which is 0b0100, so t137 = t25 | t4 is
        // 0b1110 again.
        engine.t140 = engine.t26 ^ engine.t4;
        engine.t70 = engine.t140 ^ engine.t70;
        engine.t120 = engine.t50 & ~engine.t140;
        engine.t120 = engine.t87 ^ engine.t120;
        engine.t87 = engine.t50 & engine.t140;
        engine.t87 = engine.t25 ^ engine.t87;
        engine.t25 = engine.t26 | engine.t4;
        engine.t158 = engine.t25 ^ engine.t158;
        engine.t64 = engine.t25 ^ engine.t64;
        engine.t141 = engine.t50 & ~engine.t4;
        engine.t141 = engine.t140 ^ engine.t141;
        engine.t79 = engine.t50 & ~engine.t4;
        engine.t79 = engine.t25 ^ engine.t79;
        engine.t25 = engine.t26 & ~engine.t4;
        engine.t147 = engine.t50 & engine.t25;
        engine.t142 = engine.t25 ^ engine.t142;
        engine.t137 = engine.t25 | engine.t4;
        engine.t128 = engine.t50 & engine.t137;
        engine.t128 = engine.t140 ^ engine.t128;
        engine.t131 = engine.t50 & engine.t137;
        engine.t131 = engine.t26 ^ engine.t131;
        // t154 finishes the pending t69 and t73 from the t53 run, gated by t7, and updates t16.
        // t16 is then split by t32 into t69, t73, t154 and t103.
        engine.t154 = engine.t53 & ~engine.t94;
        engine.t154 = engine.t78 ^ engine.t154;
        engine.t154 = engine.t37 | engine.t154;
        engine.t154 = engine.t103 ^ engine.t154;
        engine.t69 = engine.t154 ^ engine.t69;
        engine.t69 = engine.t69 & ~engine.t7;
        engine.t69 = engine.t73 ^ engine.t69;
        engine.t16 = engine.t69 ^ engine.t16;
        engine.t69 = engine.t16 & ~engine.t32;
        engine.t69 = engine.t32 ^ engine.t69;
        engine.t73 = engine.t16 & ~engine.t32;
        engine.t154 = engine.t32 ^ engine.t16;
        engine.t103 = engine.t16 & engine.t32;
        // t94 is read once more, as t53 & ~t94, before being replaced. With t77, t61, t118 and
        // t145 it builds the value that updates t22.
        engine.t94 = engine.t53 & ~engine.t94;
        engine.t94 = engine.t110 ^ engine.t94;
        engine.t77 = engine.t94 ^ engine.t77;
        engine.t94 = engine.t61 & ~engine.t77;
        engine.t94 = engine.t118 ^ engine.t94;
        engine.t77 = engine.t61 & engine.t77;
        engine.t118 = engine.t45 ^ engine.t53;
        engine.t118 = engine.t118 & ~engine.t37;
        engine.t118 = engine.t145 ^ engine.t118;
        engine.t77 = engine.t118 ^ engine.t77;
        engine.t77 = engine.t77 & ~engine.t7;
        engine.t77 = engine.t94 ^ engine.t77;
        engine.t22 = engine.t77 ^ engine.t22;
        // t22 and t60 are split into OR, AND, AND-NOT and XOR forms and combined with t30. t77 is
        // reused first for t60 | t22 and later for t22 & ~t60. t56, t119 and the last t77 each
        // start from t22 & ~t60 & ~t30.
        engine.t77 = engine.t60 | engine.t22;
        engine.t48 = engine.t77 ^ engine.t48;
        engine.t94 = engine.t77 & ~engine.t60;
        engine.t94 = engine.t30 | engine.t94;
        engine.t118 = engine.t22 & engine.t60;
        engine.t145 = engine.t30 | engine.t118;
        engine.t145 = engine.t77 ^ engine.t145;
        engine.t110 = engine.t30 | engine.t118;
        engine.t78 = engine.t60 & ~engine.t118;
        engine.t132 = engine.t78 ^ engine.t30;
        engine.t68 = engine.t22 ^ engine.t68;
        engine.t82 = engine.t22 ^ engine.t60;
        engine.t81 = engine.t30 | engine.t82;
        engine.t81 = engine.t118 ^ engine.t81;
        engine.t102 = engine.t82 & ~engine.t30;
        engine.t102 = engine.t77 ^ engine.t102;
        engine.t77 = engine.t22 & ~engine.t60;
        engine.t110 = engine.t77 ^ engine.t110;
        engine.t56 = engine.t77 & ~engine.t30;
        engine.t56 = engine.t60 ^ engine.t56;
        engine.t119 = engine.t77 & ~engine.t30;
        engine.t77 = engine.t77 & ~engine.t30;
        engine.t77 = engine.t82 ^ engine.t77;
        // t88 brings back t146 from the t12 run, gated by t28 and mixed with t80. With t58 and
        // t129 it updates t49, and t49 then selects the t3-gated values still pending from the t96
        // run.
        engine.t88 = engine.t146 ^ engine.t88;
        engine.t88 = engine.t28 | engine.t88;
        engine.t88 = engine.t80 ^ engine.t88;
        engine.t80 = engine.t58 & ~engine.t88;
        engine.t80 = engine.t129 ^ engine.t80;
        engine.t49 = engine.t80 ^ engine.t49;
        engine.t138 = engine.t49 | engine.t138;
        engine.t138 = engine.t99 ^ engine.t138;
        engine.t138 = engine.t134 | engine.t138;
        engine.t72 = engine.t49 | engine.t72;
        engine.t72 = engine.t127 ^ engine.t72;
        engine.t150 = engine.t49 | engine.t150;
        engine.t150 = engine.t66 ^ engine.t150;
        engine.t150 = engine.t150 & ~engine.t134;
        engine.t144 = engine.t144 & ~engine.t49;
        engine.t144 = engine.t100 ^ engine.t144;
        engine.t74 = engine.t49 | engine.t74;
        engine.t74 = engine.t106 ^ engine.t74;
        engine.t74 = engine.t134 | engine.t74;
        engine.t74 = engine.t144 ^ engine.t74;
        // t14 is updated and at once ORed with t30. It is also used to mask t1, which still holds
        // t30 | t60 from earlier.
        engine.t14 = engine.t74 ^ engine.t14;
        engine.t74 = engine.t14 | engine.t30;
        engine.t144 = engine.t1 & ~engine.t14;
        engine.t155 = engine.t49 | engine.t155;
        engine.t155 = engine.t163 ^ engine.t155;
        engine.t138 = engine.t155 ^ engine.t138;
        // t0 is changed only here, after its use in the early t30 products. t54 & ~t0 is then
        // written into t155, t163, t66, t99 and, further masked by t30, t127.
        engine.t0 = engine.t138 ^ engine.t0;
        engine.t138 = engine.t32 & ~engine.t0;
        engine.t138 = engine.t8 & ~engine.t138;
        engine.t155 = engine.t54 & ~engine.t0;
        engine.t163 = engine.t54 & ~engine.t0;
        engine.t106 = engine.t54 & engine.t0;
        engine.t100 = engine.t54 & engine.t0;
        engine.t100 = engine.t30 & ~engine.t100;
        engine.t66 = engine.t54 & ~engine.t0;
        engine.t73 = engine.t0 & engine.t73;
        engine.t154 = engine.t154 & ~engine.t0;
        engine.t127 = engine.t54 & ~engine.t0;
        engine.t127 = engine.t127 & engine.t30;
        engine.t99 = engine.t54 & ~engine.t0;
        // t13 and t151 from the t96 run are finished with t49 and t134 and update t36 and t105.
        engine.t13 = engine.t13 & ~engine.t49;
        engine.t13 = engine.t153 ^ engine.t13;
        engine.t13 = engine.t134 | engine.t13;
        engine.t13 = engine.t72 ^ engine.t13;
        engine.t36 = engine.t13 ^ engine.t36;
        engine.t151 = engine.t151 & ~engine.t49;
        engine.t151 = engine.t126 ^ engine.t151;
        engine.t150 = engine.t151 ^ engine.t150;
        engine.t105 = engine.t150 ^ engine.t105;
        engine.t150 = engine.t105 & engine.t160;
        engine.t150 = engine.t150 & ~engine.t2;
        engine.t151 = engine.t160 ^ engine.t105;
        engine.t151 = engine.t2 | engine.t151;
        engine.t126 = engine.t105 & engine.t34;
        engine.t126 = engine.t33 ^ engine.t126;
        engine.t33 = engine.t126 & ~engine.t2;
        engine.t13 = engine.t105 & engine.t114;
        engine.t13 = engine.t2 | engine.t13;
        engine.t72 = engine.t105 & ~engine.t92;
        engine.t72 = engine.t86 ^ engine.t72;
        engine.t112 = engine.t72 ^ engine.t112;
        engine.t112 = engine.t112 & ~engine.t10;
        engine.t112 = engine.t150 ^ engine.t112;
        // t150 is rewritten several times in this run. Its first value, t105 & t160 & ~t2, has
        // already gone into t112 before the first rewrite.
        engine.t150 = engine.t105 & ~engine.t34;
        engine.t150 = engine.t86 ^ engine.t150;
        engine.t13 = engine.t150 ^ engine.t13;
        engine.t150 = engine.t105 & engine.t34;
        engine.t150 = engine.t34 ^ engine.t150;
        engine.t150 = engine.t2 | engine.t150;
        engine.t162 = engine.t105 & engine.t162;
        engine.t151 = engine.t162 ^ engine.t151;
        engine.t151 = engine.t151 | engine.t10;
        engine.t162 = engine.t105 & engine.t34;
        engine.t162 = engine.t160 ^ engine.t162;
        engine.t162 = engine.t162 & ~engine.t2;
        engine.t162 = engine.t126 ^ engine.t162;
        engine.t162 = engine.t162 & ~engine.t10;
        engine.t162 = engine.t13 ^ engine.t162;
        // t13 is restarted as t10 & (t2 | t105) after its earlier value went into t162. It waits
        // until t150 is XORed into it.
        engine.t13 = engine.t2 | engine.t105;
        engine.t13 = engine.t10 & engine.t13;
        engine.t126 = engine.t105 & ~engine.t86;
        engine.t126 = engine.t34 ^ engine.t126;
        engine.t153 = engine.t2 | engine.t126;
        engine.t80 = engine.t105 & ~engine.t34;
        engine.t80 = engine.t2 | engine.t80;
        engine.t80 = engine.t126 ^ engine.t80;
        engine.t92 = engine.t105 & ~engine.t92;
        engine.t92 = engine.t160 ^ engine.t92;
        engine.t126 = engine.t105 & engine.t160;
        engine.t126 = engine.t26 ^ engine.t126;
        engine.t126 = engine.t2 | engine.t126;
        engine.t126 = engine.t72 ^ engine.t126;
        engine.t101 = engine.t126 ^ engine.t101;
        engine.t126 = engine.t105 & ~engine.t26;
        engine.t126 = engine.t86 ^ engine.t126;
        engine.t150 = engine.t126 ^ engine.t150;
        engine.t13 = engine.t150 ^ engine.t13;
        engine.t150 = engine.t10 | engine.t150;
        engine.t150 = engine.t80 ^ engine.t150;
        engine.t33 = engine.t126 ^ engine.t33;
        engine.t33 = engine.t33 | engine.t10;
        engine.t33 = engine.t92 ^ engine.t33;
        engine.t92 = engine.t105 & ~engine.t160;
        engine.t92 = engine.t34 ^ engine.t92;
        engine.t92 = engine.t92 & ~engine.t2;
        engine.t151 = engine.t92 ^ engine.t151;
        // t114 still holds t26 | (t34 & ~t26) from the t26 products. Masked by t105 and merged
        // into t153, it completes t164, which joins t101 once t135 is known.
        engine.t114 = engine.t105 & engine.t114;
        engine.t114 = engine.t160 ^ engine.t114;
        engine.t153 = engine.t114 ^ engine.t153;
        engine.t164 = engine.t153 ^ engine.t164;
        // t58 is updated here from t88 and t129 and folded into t35. t35 then finishes the values
        // left pending from the t51 run.
        engine.t58 = engine.t88 & ~engine.t58;
        engine.t58 = engine.t129 ^ engine.t58;
        engine.t35 = engine.t58 ^ engine.t35;
        // t161 is ORed with t35, merged with t133 and masked by t43. In lanes where t35 is 1 the
        // OR forces 1, so the result there is ~t133 & t43; it later joins t157 to update t6.
        engine.t161 = engine.t35 | engine.t161;
        engine.t161 = engine.t133 ^ engine.t161;
        engine.t161 = engine.t161 & engine.t43;
        engine.t65 = engine.t65 & ~engine.t35;
        engine.t65 = engine.t108 ^ engine.t65;
        engine.t75 = engine.t35 | engine.t75;
        engine.t75 = engine.t97 ^ engine.t75;
        // t97 = t19 & ~t35 and t108 = t19 & ~t97, which equals t19 & t35. With t19 = 0b1100 and
        // t35 = 0b1010, t97 is 0b0100 and t108 is 0b1000.
        engine.t97 = engine.t19 & ~engine.t35;
        engine.t108 = engine.t19 & ~engine.t97;
        engine.t133 = engine.t3 | engine.t108;
        engine.t58 = engine.t27 | engine.t108;
        engine.t108 = engine.t27 | engine.t108;
        engine.t108 = engine.t57 & engine.t108;
        engine.t129 = engine.t97 & ~engine.t27;
        engine.t129 = engine.t97 ^ engine.t129;
        engine.t129 = engine.t57 & engine.t129;
        engine.t157 = engine.t157 & ~engine.t35;
        engine.t157 = engine.t152 ^ engine.t157;
        engine.t161 = engine.t157 ^ engine.t161;
        // After t6 is updated, t6 | t122 and its parts against t60 and t52 are formed. t157 and
        // t161 both hold (t122 ^ (t6 | t122)) & t60, which equals t6 & ~t122 & t60.
        engine.t6 = engine.t161 ^ engine.t6;
        engine.t161 = engine.t6 | engine.t122;
        engine.t161 = engine.t122 ^ engine.t161;
        engine.t157 = engine.t161 & engine.t60;
        engine.t161 = engine.t161 & engine.t60;
        engine.t152 = engine.t60 & ~engine.t6;
        engine.t152 = engine.t52 & ~engine.t152;
        engine.t88 = engine.t6 | engine.t122;
        engine.t153 = engine.t88 & ~engine.t60;
        engine.t88 = engine.t60 | engine.t88;
        // t160 gathers t35, t27, t19, t57, t3 and t129 and is finally cleared wherever t11 is set.
        engine.t114 = engine.t35 ^ engine.t27;
        engine.t114 = engine.t57 & engine.t114;
        engine.t160 = engine.t35 & ~engine.t27;
        engine.t160 = engine.t19 ^ engine.t160;
        engine.t160 = engine.t57 & ~engine.t160;
        engine.t160 = engine.t19 ^ engine.t160;
        engine.t160 = engine.t3 | engine.t160;
        engine.t160 = engine.t129 ^ engine.t160;
        engine.t160 = engine.t160 & ~engine.t11;
        // t130 and t59, pending from the t51 run, join t43 and t65 to update t135. t135 is then
        // the mask that finishes t151, t101, t112, t33 and t125, updating t39, t45 and t134 along
        // the way.
        engine.t130 = engine.t35 | engine.t130;
        engine.t130 = engine.t59 ^ engine.t130;
        engine.t130 = engine.t43 & ~engine.t130;
        engine.t130 = engine.t65 ^ engine.t130;
        engine.t135 = engine.t130 ^ engine.t135;
        engine.t151 = engine.t151 & ~engine.t135;
        engine.t151 = engine.t13 ^ engine.t151;
        engine.t39 = engine.t151 ^ engine.t39;
        engine.t101 = engine.t101 & ~engine.t135;
        engine.t101 = engine.t164 ^ engine.t101;
        engine.t45 = engine.t101 ^ engine.t45;
        engine.t101 = engine.t2 & ~engine.t135;
        engine.t112 = engine.t135 | engine.t112;
        engine.t112 = engine.t162 ^ engine.t112;
        engine.t134 = engine.t112 ^ engine.t134;
        engine.t33 = engine.t135 | engine.t33;
        engine.t33 = engine.t150 ^ engine.t33;
        // t33 ends with t43 XORed in, and t43 itself stays unchanged.
        engine.t33 = engine.t33 ^ engine.t43;
        engine.t125 = engine.t125 & ~engine.t135;
        // t76, pending from the t51 run, is finished with t35, t107 and t43. t107 is then reused
        // for t35 ^ t19.
        engine.t76 = engine.t35 | engine.t76;
        engine.t76 = engine.t107 ^ engine.t76;
        engine.t76 = engine.t76 & engine.t43;
        engine.t107 = engine.t35 ^ engine.t19;
        // t159 and t93 take in t107 and t112 by XOR. t112 = t35 & ~t19 seeds t162, t164, t151 and
        // t58, and t13 is restarted twice from t35 & ~t27.
        engine.t159 = engine.t107 ^ engine.t159;
        engine.t150 = engine.t159 ^ engine.t57;
        engine.t159 = engine.t57 | engine.t159;
        engine.t112 = engine.t35 & ~engine.t19;
        engine.t162 = engine.t112 ^ engine.t27;
        engine.t162 = engine.t162 ^ engine.t57;
        engine.t93 = engine.t112 ^ engine.t93;
        engine.t108 = engine.t93 ^ engine.t108;
        engine.t108 = engine.t108 & ~engine.t3;
        engine.t164 = engine.t112 & ~engine.t27;
        engine.t151 = engine.t112 & ~engine.t27;
        engine.t151 = engine.t97 ^ engine.t151;
        engine.t58 = engine.t112 ^ engine.t58;
        engine.t13 = engine.t57 & ~engine.t58;
        engine.t13 = engine.t151 ^ engine.t13;
        engine.t108 = engine.t13 ^ engine.t108;
        engine.t58 = engine.t57 & engine.t58;
        engine.t13 = engine.t35 & ~engine.t27;
        engine.t13 = engine.t97 ^ engine.t13;
        engine.t114 = engine.t13 ^ engine.t114;
        engine.t114 = engine.t114 & ~engine.t3;
        engine.t13 = engine.t35 & ~engine.t27;
        engine.t13 = engine.t57 & ~engine.t13;
        // The last steps leave t151 = (t27 | t35) ^ t97 and t130 = t151 | t57 in the shared state
        // after the method returns.
        engine.t151 = engine.t27 | engine.t35;
        engine.t151 = engine.t97 ^ engine.t151;
        engine.t130 = engine.t151 | engine.t57;
    }
}
