/*
 * Decides which filters to hide by evaluating each filter's hideIf rule, a JSON array expression,
 * against the current choices of all filters. applyFilters parses each rule with Gson and passes
 * it to evaluateCondition. That method reads an operator and an operand, recursing when the
 * operand starts with a keyword and otherwise sending leaf conditions to evaluateConditions.
 * Leaves are "equals", "notSet" and "contains", each looked up by filter id, and combine folds
 * their results with "and" or "or". The outcome sets each filter's state to Hidden or Idle, and
 * the last failure message is kept in error.
 */
package app.assessment;

import app.model.SelectionState;

import com.weltalia.tapestryandroid.objects.Filter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FilterEvaluator {
    /**
     * Serves both as the filters whose states applyFilters sets and as the lookup table for leaf
     * conditions by id.
     */
    private final List filters;
    private final List keywords;
    private String error;

    public FilterEvaluator(final List _filterList) {
        this.filters = _filterList;
        // Words that mark an operand as a nested expression rather than a leaf condition.
        this.keywords = CollectionsKt.listOf(new String[]{"not", "or", "and", "always", "never"});
    }

    /**
     * "and" folds the list with logical and; any other operation, including "not", "always" and
     * "never", folds with logical or. The first element seeds the fold and is visited again, which
     * leaves the result unchanged. An empty list makes get(0) throw. Example: [true, false] gives
     * false under "and" and true otherwise.
     */
    private final boolean combine(List list, String operation) {
        if (Intrinsics.areEqual(operation, "and")) {
            Object result = list.get(0);
            Iterator<Boolean> iterator = list.iterator();
            while (iterator.hasNext()) {
                Boolean boolValue = iterator.next();
                result = ((Boolean) result) && boolValue;
            }
            return (boolean) result;
        } else {
            Object result = list.get(0);
            Iterator<Boolean> iterator = list.iterator();
            while (iterator.hasNext()) {
                Boolean boolValue = iterator.next();
                result = ((Boolean) result) || boolValue;
            }
            return (boolean) result;
        }
    }

    /**
     * True only when the first filter with this id has a non-null choice list containing Choice
     * exactly; a missing filter gives false.
     */
    private final boolean containsValue(String id, String Choice) {
        Filter it;
        Iterable $this$firstOrNull$iv = filters;
        Object found = null;

        for (Object element$iv : $this$firstOrNull$iv) {
            it = (Filter) element$iv;

            if (Intrinsics.areEqual(it.getId(), id)) {
                found = element$iv;
                break;
            }
        }

        it = (Filter) found;
        List choices = it != null ? it.getCurrentChoices() : null;
        return choices != null && choices.contains(Choice);
    }

    private final boolean equalsValue(String id, String Choice) {
        Filter it;
        Iterable $this$firstOrNull$iv = filters;
        Object found = null;

        for (Object element$iv : $this$firstOrNull$iv) {
            it = (Filter) element$iv;

            if (Intrinsics.areEqual(it.getId(), id)) {
                found = element$iv;
                break;
            }
        }

        it = (Filter) found;
        List choices = it != null ? it.getCurrentChoices() : null;
        String choice;
        if (choices != null) {
            // Choices are joined with ", " and no length limit, so ["a", "b"] matches only the
            // rule string "a, b", in that order.
            choice = CollectionsKt.joinToString(choices, ", ", "", "", -1, "...", null);
        } else {
            choice = null;
        }

        // A missing filter or a null choice list gives null here, so the result is false.
        return Intrinsics.areEqual(choice, Choice);
    }

    private final boolean isNotSet(String id) {
        Iterable $this$firstOrNull$iv = filters;
        Object found = null;

        for (Object element$iv : $this$firstOrNull$iv) {
            Filter it = (Filter) element$iv;
            if (Intrinsics.areEqual(it.getId(), id)) {
                found = element$iv;
                break;
            }
        }

        Filter filter = (Filter) found;
        List currentChoices = null;
        if (filter != null) {
            currentChoices = filter.getCurrentChoices();
        }

        // A filter counts as not set when its choice list is empty or joins to exactly "any". A
        // missing filter or a null list counts as set.
        return currentChoices != null && currentChoices.size() == 0
                || Intrinsics.areEqual(currentChoices != null ? CollectionsKt.joinToString(currentChoices, ", ", "", "", -1, "...", null) : null, "any");
    }

    /**
     * Each leaf has the form [op, id] or [op, id, choice], and the results are combined with
     * operation. An unknown op adds false instead of failing, while a leaf missing an element
     * throws from get.
     */
    private final boolean evaluateConditions(JsonArray $this$flatMap$iv, String operation) {
        List $this$mapTo$iv$iv = new ArrayList();
        Iterator iterator = $this$flatMap$iv.iterator();

        while (iterator.hasNext()) {
            JsonArray condition = ((JsonElement) iterator.next()).getAsJsonArray();
            String op = condition.get(0).getAsString();
            if (op != null) {
                // The switch is on the string's hash; the equals check guards against collisions,
                // and on a mismatch execution falls through to add false.
                switch (op.hashCode()) {
                    case -1295482945:
                        if (op.equals("equals")) {
                            String family = condition.get(1).getAsString();
                            String Choice = condition.get(2).getAsString();
                            $this$mapTo$iv$iv.add(equalsValue(family, Choice));
                            continue;
                        }
                        break;
                    case -1039711089:
                        if (op.equals("notSet")) {
                            String family1 = condition.get(1).getAsString();
                            $this$mapTo$iv$iv.add(isNotSet(family1));
                            continue;
                        }
                        break;
                    case -567445985:
                        if (op.equals("contains")) {
                            String family2 = condition.get(1).getAsString();
                            String Choice2 = condition.get(2).getAsString();

                            $this$mapTo$iv$iv.add(containsValue(family2, Choice2));
                            continue;
                        }
                        break;
                }
            }

            $this$mapTo$iv$iv.add(false);
        }

        return combine($this$mapTo$iv$iv, operation);
    }

    /**
     * A rule has the form [op, operand], and any elements after index 1 are ignored. For ["and",
     * [["equals","size","L"], ["notSet","color"]]], the operand starts with an array, so its
     * leaves are combined with "and". For ["not", ["contains","color","red"]], "contains" is not a
     * keyword, so the leaf is wrapped and then negated. An operand starting with a keyword is
     * evaluated as a nested rule.
     */
    private final boolean evaluateCondition(JsonArray condition) throws Exception {
        boolean conditions;
        boolean result;
        if (condition.size() < 2) {
            throw new Exception("condition list size can not be smaller than 2");
        } else {
            String op = condition.get(0).getAsString();
            JsonArray operand = condition.get(1).getAsJsonArray();
            JsonElement operand0 = operand.get(0);
            if (operand0 instanceof JsonArray) {
                conditions = this.evaluateConditions(operand, op);
                result = conditions;
            } else {
                conditions = this.keywords.contains(operand0.getAsString());
                result = conditions;
                if (conditions) {
                    conditions = this.evaluateCondition(operand);
                    result = conditions;
                } else {
                    // A single condition is wrapped into a list of conditions
                    JsonArray $this$apply = new JsonArray();
                    $this$apply.add(operand);
                    conditions = this.evaluateConditions($this$apply, op);
                    result = conditions;
                }
            }

            // After the operand is evaluated, "always" and "never" override the result with true
            // and false, and "not" negates it. "and", "or" and any other op keep the combined
            // value. The operand is evaluated even for "always" and "never", so a malformed
            // operand still throws.
            if (op != null) {
                switch (op.hashCode()) {
                    case -1414557169:
                        if (op.equals("always")) {
                            conditions = true;
                        }
                        break;
                    case 109267:
                        if (op.equals("not")) {
                            conditions = !result;
                        }
                        break;
                    case 104712844:
                        if (op.equals("never")) {
                            conditions = false;
                        }
                        break;
                }
            }

            return conditions;
        }
    }

    /**
     * Resets error, then sets each filter with a non-null hideIf to Hidden when its rule is true
     * and Idle otherwise. Evaluation reads choices, not states, so the order of filters doesn't
     * change results. When a rule throws, that filter keeps its state, the loop continues, and a
     * later failure overwrites an earlier message.
     */
    public final boolean applyFilters() {
        this.error = null;
        Iterator iterator = this.filters.iterator();

        while (iterator.hasNext()) {
            Filter filter = (Filter) iterator.next();
            String hideIf = filter.getHideIf();
            if (hideIf != null) {
                try {
                    JsonArray parsed = new Gson().fromJson(hideIf, JsonArray.class);
                    filter.setState(this.evaluateCondition(parsed) ? SelectionState.Hidden : SelectionState.Idle);
                } catch (Exception e) {
                    // The localized message is used first, then the cause's message. When both are
                    // null, error stays null and the method returns true.
                    String message = e.getLocalizedMessage();
                    if (message == null) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            message = cause.getMessage();
                        } else {
                            message = null;
                        }
                    }

                    this.error = message;
                }
            }
        }

        return this.error == null;
    }

    public final String getError() {
        return this.error;
    }
}
