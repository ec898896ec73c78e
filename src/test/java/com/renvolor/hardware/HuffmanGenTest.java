package com.renvolor.hardware;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuffmanGenTest {

    @Test
    public void leavesGetLeastCostCodesThatTheChildLinksDecode() {
        int[] weights = {5, 1, 2, 9, 3};
        // The leaves are the first weights.length nodes, in the order of the weights.
        HTNode[] tree = new HuffmanGen().getHuffmanCOdePattern(weights, weights.length);

        // Each join adds one node, so n leaves give n - 1 more: 9 for 5 weights.
        assertEquals(2 * weights.length - 1, tree.length);
        int cost = 0;
        for (int i = 0; i < weights.length; i++) {
            char[] code = tree[i].getCode();
            // Weight times code length summed over the leaves equals the sum of the joins: 3 + 6 +
            // 11 + 20 = 40.
            cost += weights[i] * code.length;
            // the transmitter walks the tree packet (left/right links) from the root, the last
            // node; each code must lead to its own leaf, which has no children, so no code is
            // the start of another
            int node = tree.length - 1;
            for (char bit : code)
                node = bit == '0' ? tree[node].getLeft() : tree[node].getRight();
            assertEquals(i, node);
            assertEquals(i, tree[i].getIndex());
            // A leaf with a child would make its code the start of another code.
            assertEquals(-1, tree[i].getLeft());
            assertEquals(-1, tree[i].getRight());
        }
        assertEquals(40, cost); // joins 1+2, 3+3, 5+6, 9+11
    }
}
