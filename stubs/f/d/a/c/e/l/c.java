// Stand-in for Google Play services' GoogleApiClient (obfuscated f.d.a.c.e.l.c): a(call) = enqueue,
// run here at once.
package f.d.a.c.e.l;

import f.d.a.c.e.l.n.d_2;

public class c {
    public <T extends d_2<?>> T a(T apiCall) {
        apiCall.run();
        return apiCall;
    }
}
