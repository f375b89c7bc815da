/*
 * Describes one group header row: its id, the page snapshot that owns it, up to three files shown
 * in slots, its FileGroupSet selection, and mutable position fields. position starts at -1 until
 * it is assigned; TabClickListener uses it to find the group's cached bucket.
 */
package app.raldevan.actions;

public class TabHolder
{
  public final int tabId;
  public final FileGroupSet selection;
  public final PageSnapshot owner;
  public final TransferFile firstSlot;
  public final TransferFile secondSlot;
  public final TransferFile thirdSlot;
  public int firstPosition;
  public int position;
  public int count;
  public boolean active;

  public TabHolder(int tabId, PageSnapshot owner, TransferFile firstSlot, TransferFile secondSlot, TransferFile thirdSlot, FileGroupSet selection)
  {
    this.owner = owner;
    this.tabId = tabId;
    this.firstSlot = firstSlot;
    this.secondSlot = secondSlot;
    this.thirdSlot = thirdSlot;
    this.firstPosition = 0;
    this.position = -1;
    this.selection = selection;
    this.count = 0;
    this.active = false;
  }

  /**
   * Slots are numbered from 1: 1, 2 and 3 give the first, second and third file. Any other number,
   * including 0, gives null.
   */
  public TransferFile getSlot(int slotType)
  {
    switch (slotType)
    {
      case 1:
        return firstSlot;

      case 2:
        return secondSlot;

      case 3:
        return thirdSlot;

      default:
        return null;
    }
  }
}
