/*
 * Expands and orders Choice lists by getIndex. expandAndSort can replace each half-half choice
 * with two Choice copies built with 1 and 2, and every other choice with one built with 0.
 * filterByPosition keeps a single index, and positionName turns 0, 1 and 2 into labels.
 */
package unnamed;

import com.global.foodpanda.android.data.models.vendors.Choice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChoiceSorter {

    /**
     * With applyHalf false the same instances are added; the caller's list is never reordered,
     * only the new one.
     */
    public static ArrayList<Choice> expandAndSort(boolean applyHalf, ArrayList<Choice> choices) {
        ArrayList<Choice> result = new ArrayList<>();
        if (applyHalf) {
            for (Choice choice : choices) {
                if (choice.isHalfHalfApplicable()) {
                    Choice left = new Choice(choice, 1);
                    Choice right = new Choice(choice, 2);
                    result.add(left);
                    result.add(right);
                } else {
                    result.add(new Choice(choice, 0));
                }
            }
        } else {
            result.addAll(choices);
        }
        // Collections.sort is stable, so choices with equal indexes keep their insertion order.
        Collections.sort(result, new ChoiceComparator());
        return result;
    }

    public static ArrayList<Choice> filterByPosition(ArrayList<Choice> choices, int position) {
        ArrayList<Choice> result = new ArrayList<>();
        for (Choice choice : choices) {
            if (choice.getIndex() == position) {
                result.add(choice);
            }
        }
        Collections.sort(result, new ChoiceComparator());
        return result;
    }

    public static class ChoiceComparator implements Comparator<Choice> {
        public int compare(Choice c1, Choice c) {
            return compareByPosition(c1, c);
        }

        public int compareByPosition(Choice c1, Choice c2) {
            return compareInts(c1.getIndex(), c2.getIndex());
        }

        private int compareInts(int lhs, int rhs) {
            // Uses a three-way comparison instead of subtraction, which could overflow for extreme
            // ints.
            return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
        }
    }

    public static String positionName(int position) {
        switch(position) {
            case 0:
                return "full";
            case 1:
                return "left";
            case 2:
                return "right";
            // Unknown positions such as 5 or -1 also read as "full".
            default:
                return "full";
        }
    }
}
