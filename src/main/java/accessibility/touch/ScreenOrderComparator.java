/*
 * Sorts accessibility nodes into screen reading order. Each compare call writes both nodes' bounds
 * into the comparator's two rects, then compares them edge by edge, and the rtl flag decides
 * whether smaller left and right values come first or last.
 */
package accessibility.touch;

import U.k_2;

import a5.e_2;

import android.graphics.Rect;

import java.util.Comparator;

// Orders nodes by their bounds: top first, then leading edge, then bottom, then trailing edge.
public final class ScreenOrderComparator implements Comparator {
    /**
     * Scratch rects refilled by every compare call, so sorting never allocates a new Rect per
     * comparison.
     */
    public final Rect bounds1;
    public final Rect bounds2;
    public final e_2 owner;
    public final boolean rtl;

    public ScreenOrderComparator(boolean rtl, e_2 owner) {
        this.rtl = rtl;
        this.owner = owner;
        this.bounds1 = new Rect();
        this.bounds2 = new Rect();
    }

    @Override
    public final int compare(Object first, Object second) {
        // Throws NullPointerException here when owner is null, before any bounds are read.
        this.owner.getClass();
        Rect rect = this.bounds1;
        k_2 node = (k_2) first;
        node.f(rect);
        Rect rect2 = this.bounds2;
        ((k_2) second).f(rect2);
        int top = rect.top;
        int top2 = rect2.top;
        if (top < top2) {
            return -1;
        }
        if (top > top2) {
            return 1;
        }
        int left = rect.left;
        int left2 = rect2.left;
        boolean rtl = this.rtl;
        // Example with equal tops: left 5 against left 20 returns -1 when rtl is false, but falls
        // through to 1 when rtl is true, so the rightmost node leads.
        if (left < left2) {
            if (!rtl) {
                return -1;
            }
        } else if (left > left2) {
            if (rtl) {
                return -1;
            }
        } else {
            int bottom = rect.bottom;
            int bottom2 = rect2.bottom;
            if (bottom < bottom2) {
                return -1;
            }
            if (bottom > bottom2) {
                return 1;
            }
            int right = rect.right;
            int right2 = rect2.right;
            if (right < right2) {
                if (!rtl) {
                    return -1;
                }
            } else if (right > right2) {
                if (rtl) {
                    return -1;
                }
            } else if (right == right2) {
                return 0;
            }
        }
        return 1;
    }
}
