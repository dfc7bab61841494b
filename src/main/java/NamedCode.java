/**
 * Pairs a display label with an integer code; toString gives the label. Equality needs the same
 * runtime class, equal code and equal label, with two null labels counting as equal.
 */
public class NamedCode
implements ActionSource {
  private String label;
  private int code;

  public NamedCode(String label, int code) {
    this.label = label;
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }

  public final String getLabel() {
    return this.label;
  }

  public String toString() {
    return this.label;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof NamedCode)) {
      return false;
    }
    if (((NamedCode)obj).label == null) {
      if (obj != null && obj.getClass() == this.getClass() && this.label == null && ((NamedCode)obj).code == this.code) {
        return true;
      }
      return false;
    }
    if (obj != null && obj.getClass() == this.getClass() && ((NamedCode)obj).label.equals(this.label) && ((NamedCode)obj).code == this.code) {
      return true;
    }
    return false;
  }

  /**
   * Leaves out the label, so objects that are equal still share a hash. onUpdate does nothing.
   */
  public int hashCode() {
    return this.getClass().hashCode() + this.code;
  }

  public void onUpdate(ActionEvent actionEvent) {
  }
}
