/*
 * A Lookup that turns an id into whatever the given cookbook's getBarItem returns for it.
 */
package app.backup;

import app.bar.model.CookBook;
import app.telemetry.Lookup;

public final
class AccountValueResolver extends Lookup {
    public final CookBook source;

    public AccountValueResolver(CookBook source) {
        this.source = source;
    }
    @Override
    public Object get(String resultId) {
        return source.getBarItem(resultId);
    }
}
