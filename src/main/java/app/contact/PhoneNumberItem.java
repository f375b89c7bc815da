/*
 * A labeled phone number whose equality and hash depend only on the number string, so the same
 * number with different labels counts as equal; the constructor ignores its boolean argument.
 */
package app.contact;

public class PhoneNumberItem {
  public String label;
  public String number;

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PhoneNumberItem)) {
      return false;
    }
    PhoneNumberItem item = (PhoneNumberItem) obj;
    return this.number.equals(item.number);
  }

  public PhoneNumberItem(String label, String number, boolean unused) {
    this.label = label;
    this.number = number;
  }

  @Override
  public int hashCode() {
    return number.hashCode();
  }
}
