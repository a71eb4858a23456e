/*
 * Adapts a raw List to ItemListInterface; get casts each element to Item, failing on other types.
 */
package unnamed;

import java.util.List;

public class ItemList implements ItemListInterface {
   public List items;

   public ItemList(List items) {
      this.items = items;
   }

   @Override
   public int size() {
      return this.items.size();
   }

   @Override
   public Item get(int index) {
      return (Item) this.items.get(index);
   }
}
