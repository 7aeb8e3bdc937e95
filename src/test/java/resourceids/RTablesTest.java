/*
 * Uses reflection to check that two generated R classes hold consistent resource ids. types maps
 * each nested class by its simple name, and fields reads its static values into sorted maps. Both
 * tests are built on these two helpers. Failures are gathered into a list, so one run reports
 * every mismatch at once.
 */
package resourceids;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RTablesTest {
    private static final Class<?> SUPPORT = android.support.v4.R.class;
    private static final Class<?> GMS = com.google.android.gms.R.class;

    /**
     * Each R.styleable.X_name is a slot of R.styleable.X; app attribute slots hold R.attr.name.
     * Each R.styleable.X is in ascending id order, as obtainStyledAttributes needs.
     */
    @ParameterizedTest
    @ValueSource(strings = {"android.support.v4.R", "com.google.android.gms.R"})
    void styleableIndicesPointAtTheirAttributes(String rClass) throws Exception {
        // The class is loaded by name, so the same checks run once for each R class in
        // ValueSource.
        Map<String, Class<?>> types = types(Class.forName(rClass));
        Map<String, Object> styleable = fields(types.get("styleable"));
        Map<String, Object> attr = fields(types.get("attr"));
        List<String> failures = new ArrayList<>();
        int indices = 0;
        for (Map.Entry<String, Object> e : styleable.entrySet()) {
            // int[] values are styleable arrays, and every other value is taken as an index field.
            // The order check is strict, so {5, 5} fails at 1.
            if (e.getValue() instanceof int[]) {
                int[] ids = (int[]) e.getValue();
                for (int i = 1; i < ids.length; i++) {
                    if (ids[i - 1] >= ids[i]) {
                        failures.add(e.getKey() + " not in ascending order at " + i);
                    }
                }
                continue;
            }
            indices++;
            String field = e.getKey();
            String array = null;
            // Picks the longest array name that prefixes the field plus an underscore. With arrays
            // A and A_B, field A_B_c maps to A_B, not to A with name B_c.
            for (Map.Entry<String, Object> a : styleable.entrySet()) {
                if (a.getValue() instanceof int[] && field.startsWith(a.getKey() + "_")
                        && (array == null || a.getKey().length() > array.length())) {
                    array = a.getKey();
                }
            }
            if (array == null) {
                failures.add(field + ": no array");
                continue;
            }
            int[] ids = (int[]) styleable.get(array);
            int index = (Integer) e.getValue();
            // Strips the array name and its underscore, so MapAttrs_cameraZoom gives cameraZoom.
            String name = field.substring(array.length() + 1);
            if (index < 0 || index >= ids.length) {
                failures.add(field + " = " + index + " outside " + array + "[" + ids.length + "]");
            } else if (name.startsWith("android_")) {
                // Only the top byte is checked here, because platform attributes carry package id
                // 0x01 and have no entry in attr.
                if (ids[index] >>> 24 != 0x01) {
                    failures.add(field + ": slot " + index + " holds app id " + ids[index]);
                }
            } else if (!attr.containsKey(name) || ids[index] != (Integer) attr.get(name)) {
                failures.add(field + ": slot " + index + " holds " + ids[index] + ", attr." + name + " is "
                        + attr.get(name));
            }
        }
        // Keeps the test from passing with nothing checked.
        assertTrue(indices > 0, "no index fields read");
        // Comparing with an empty list puts every failure into the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }

    /** Both tables come from one build: same types, same names, same values. */
    @Test
    void bothTablesHoldTheSameIds() throws Exception {
        Map<String, Class<?>> support = types(SUPPORT);
        Map<String, Class<?>> gms = types(GMS);
        // The type sets are compared first, so gms.get(type) below never returns null.
        assertEquals(support.keySet(), gms.keySet());
        for (String type : support.keySet()) {
            Map<String, Object> a = fields(support.get(type));
            Map<String, Object> b = fields(gms.get(type));
            assertEquals(a.keySet(), b.keySet(), "names in R." + type);
            for (String name : a.keySet()) {
                String where = "R." + type + "." + name;
                // assertEquals on int[] would compare references, so arrays are compared by
                // content.
                if (a.get(name) instanceof int[]) {
                    assertArrayEquals((int[]) a.get(name), (int[]) b.get(name), where);
                } else {
                    assertEquals(a.get(name), b.get(name), where);
                }
            }
        }
    }

    private static Map<String, Class<?>> types(Class<?> r) {
        Map<String, Class<?>> types = new TreeMap<>();
        for (Class<?> c : r.getDeclaredClasses()) {
            types.put(c.getSimpleName(), c);
        }
        // Fails early when the class has fewer than 13 nested types.
        assertTrue(types.size() >= 13, r + " types " + types.keySet());
        return types;
    }

    private static Map<String, Object> fields(Class<?> c) throws IllegalAccessException {
        Map<String, Object> values = new TreeMap<>();
        for (Field f : c.getDeclaredFields()) {
            // Passing null as the receiver works only for static fields.
            values.put(f.getName(), f.get(null));
        }
        return values;
    }
}
