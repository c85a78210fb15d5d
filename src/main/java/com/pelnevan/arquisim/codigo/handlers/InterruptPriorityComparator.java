/*
 * Orders interrupt numbers by the priority InterruptsHandler holds, highest first, so a
 * PriorityQueue using it polls the most urgent interrupt first.
 */
package com.pelnevan.arquisim.codigo.handlers;

import java.io.Serializable;
import java.util.Comparator;

public class InterruptPriorityComparator implements Comparator<Integer>, Serializable {
    @Override
    public int compare(Integer o1, Integer o2) {
        InterruptsHandler ih = InterruptsHandler.getInstance();
        // Each compared number needs a registered priority; otherwise unboxing throws.
        if (ih.getPriority(o1) < ih.getPriority(o2))
            return 1;
        else if (ih.getPriority(o1) > ih.getPriority(o2))
            return -1;
        return 0;
    }
}
