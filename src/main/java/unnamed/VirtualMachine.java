package unnamed;

/**
 * This class holds the information about a virtual machine.
 */
public class VirtualMachine {

  /** The name of the VM. */
  public String name;

  /** The path to the VM. */
  public String path;

  /** The type of the VM. */
  public int vmType;

  /** The type as four bytes, followed by the name and a terminating zero byte. */
  public byte[] data;

  /**
   * Constructor.
   *
   * @param i The type of the VirtualMachine.
   * @param s The name of the VirtualMachine.
   * @param s1 The path to the VirtualMachine.
   */
  public VirtualMachine(int i, String s, String s1) throws Exception {
    // data holds the type as four big-endian bytes, then each name char cut to its low 8 bits,
    // then a zero. For example, type 1 with name "ab" gives 00 00 00 01 61 62 00. Any type other
    // than 0, 1 or 2 throws.
    name = s;
    path = s1;
    vmType = i;
    switch (vmType) {
      case 0:
        data = new byte[4 + s.length() + 1];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
        for (int j = 0; j < s.length(); j++) {
          data[j + 4] = (byte)s.charAt(j);
        }

        data[4 + s.length()] = 0;
        break;

      case 1:
        data = new byte[4 + s.length() + 1];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 1;
        for (int k = 0; k < s.length(); k++) {
          data[k + 4] = (byte)s.charAt(k);
        }

        data[4 + s.length()] = 0;
        break;

      case 2:
        data = new byte[4 + s.length() + 1];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 2;
        for (int l = 0; l < s.length(); l++) {
          data[l + 4] = (byte)s.charAt(l);
        }

        data[4 + s.length()] = 0;
        break;

      default:
        throw new Exception("VM.<init> unknown vm type.");
    }
  }


  /**
   * Type 3 is one the other constructor rejects, and here name, path and data stay null.
   */
  public VirtualMachine() {
    vmType = 3;
  }
}
