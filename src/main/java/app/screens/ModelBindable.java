/*
 * Contract for screens that first receive a model through bindModel and then rebuild their content
 * with update.
 */
package app.screens;

import app.bar.model.Valued;

public interface ModelBindable<M extends Valued> {
	void bindModel(M value);
	void update();
}
