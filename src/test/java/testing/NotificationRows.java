package testing;

import com.melletix.k9.utility.NotificationDatabase;

import java.lang.reflect.Field;

/**
 * NotificationDatabase keeps its helpers in static fields, which outlive one test's application
 * (and its database folder): each test starts with fresh ones.
 */
public class NotificationRows {
    public static void reset() {
        try {
            for (String name : new String[] {"instance", "initializedInstance", "contactDatabaseHelper"}) {
                Field field = NotificationDatabase.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field count = NotificationDatabase.class.getDeclaredField("openCount");
            count.setAccessible(true);
            count.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
