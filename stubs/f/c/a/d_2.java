/*
 * Stand-in for XXPermissions' permission callback (not served), under the names the app calls:
 * a(granted, all) when permissions were granted, b(denied, doNotAskAgain) when some were refused.
 */
package f.c.a;

import java.util.List;

public interface d_2 {
    void a(List<String> permissions, boolean all);

    void b(List<String> permissions, boolean doNotAskAgain);
}
