/*
 * Holds one Model in a final field set by the constructor.
 */
package app.mlkit;

import app.model.Model;

public final class ComponentHolder {
  public final Model model;
  
  public ComponentHolder(Model paramModel) {
    this.model = paramModel;
  }
}
