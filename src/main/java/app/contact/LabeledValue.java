/*
 * Holds one value with its type; the constructor's typeLabel argument is stored in dataId.
 */
package app.contact;

public class LabeledValue {
  public final String value;
  public final String dataId;
  public final int type;

  public LabeledValue(String value, int type, String typeLabel) {
    this.value = value;
    this.dataId = typeLabel;
    this.type = type;
  }

}
