/*
 * Compares contact field strings for sorting, with the rule picked by mode. In mode 0, two phone
 * numbers that PhoneNumberUtils.compare matches are equal, and other pairs of numbers are ordered
 * ignoring case. Also in mode 0, a phone number sorts before a non-number, and two non-numbers
 * give 0. Any other mode normalizes both strings through FileUtils and compares them ignoring
 * case.
 */
package app.contact;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Comparator;

import app.browser.FileUtils;
import app.util2.StringUtils;

public class ContactFieldComparator implements Comparator {
	public final int mode;

	public ContactFieldComparator(int mode) {
		this.mode = mode;
    }

  /**
   * Example in the default mode: "" against "Bob" gives -1 and two empty values give 0; in mode 0,
   * "abc" against "xyz" gives 0 because neither is a number.
   */
  public int compareStrings(String value1, String value2) {
    int result = 0;
    switch (this.mode) {
      default: {
        if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2)) {
          value1 = FileUtils.normalize(null, value1);
          value2 = FileUtils.normalize(null, value2);
          result = value1.compareToIgnoreCase(value2);
        } else if (!TextUtils.isEmpty(value1)
            || !TextUtils.isEmpty(value2)) {
          // if either one is not emptystring
          result = TextUtils.isEmpty(value1) ? -1 : 1;
        }
        break;
      }
      case 0: {
        if (StringUtils.isPhoneNumber(value1)
            && StringUtils.isPhoneNumber(value2)) {
          // matching numbers compare as equal
          if (!PhoneNumberUtils.compare(value1, value2)) {
            result = value1.compareToIgnoreCase(value2);
          }
        } else if (StringUtils.isPhoneNumber(value1)
            || StringUtils.isPhoneNumber(value2)) {
          // a phone number sorts before any other value
          result = StringUtils.isPhoneNumber(value1) ? -1 : 1;
        }
        break;
      }
    }
    return result;
  }

  /**
   * Both arguments must be Strings; each mode only delegates to compareStrings.
   */
  @Override
  public int compare(Object o1, Object o2) {
    int result = 0;
    switch (this.mode) {
      default:
        result = this.compareStrings((String) o1, (String) o2);
        break;
      case 0:
        result = this.compareStrings((String) o1, (String) o2);
        break;
    }
    return result;
  }
}
