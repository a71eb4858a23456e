/*
 * Decides which bubble to show and remembers the keys of bubbles already picked. Each check
 * resolves a KwaiBubbleOption per item and reads its level and priority from it. select dismisses
 * eligible Level1 bubbles and stops if any bubble is pinned. Otherwise it picks a LevelS bubble,
 * or else the first eligible one, and records that bubble's key in shownKeys. shouldShow later
 * consults shownKeys, so a Level2 bubble with a recorded key is refused.
 */
package unnamed

import android.util.SparseBooleanArray
import com.velbeno.gifshow.widget.popup.KwaiBubbleOption

/**
 * 气泡展示策略
 *
 * 管理气泡队列，处理气泡的展示逻辑
 */
class BubbleDisplayStrategy : BubbleStrategyBase<KwaiBubbleOption>(), BubbleStrategy<BubbleItem> {

  /**
   * Holds keys from getKey for bubbles picked by select; entries are only ever set to true and are
   * never removed.
   */
  private val shownKeys = SparseBooleanArray()

  /**
   * 气泡是否可以展示
   *
   * - Level2：未展示过相同 key 的气泡时可展示
   * - 其他等级：始终可展示
   */
  fun shouldShow(item: BubbleItem): Boolean {
    return !isLevel2(item) || !shownKeys.get(getKey(item), false)
  }

  /**
   * 获取气泡配置，取不到时使用默认配置
   */
  fun resolveOption(item: BubbleItem): KwaiBubbleOption {
    val builder = item.builder
    var option: KwaiBubbleOption? = null
    if (builder is BubbleBuilder) {
      val bubbleBuilder = builder as BubbleBuilder
      val index = bubbleBuilder.optionIndex
      // A negative index skips the list lookup and goes straight to the builder's fallback option,
      // then to the default.
      if (index > -1) {
        option = findOption(bubbleBuilder.optionList, index)
      }
      if (option == null) {
        option = bubbleBuilder.fallbackOption
      }
    }
    if (option == null) option = BubbleBuilder.getDefaultOption(item)

    return option
  }

  fun getKey(item: BubbleItem): Int {
    val bubbleBuilder = item.builder as? BubbleBuilder

    if (bubbleBuilder != null) {
      val key = bubbleBuilder.getKey()

      // Uses the key's hash when the builder has a key, else the item id's hash, so two items with
      // equal keys share one entry in shownKeys.
      if (key != null) return key.hashCode()
    }

    return item.id.hashCode()
  }

  override fun describe(p: BubbleItem): String {
    return p.builder.toString()
  }

  fun isCancelable(item: BubbleItem): Boolean {
    val bubbleBuilder = item.builder as? BubbleBuilder

    if (bubbleBuilder != null) {
      val key = bubbleBuilder.getKey()

      if (key != null) return key.cancelable
    }

    return true
  }

  fun isLevel1(item: BubbleItem): Boolean {
    return resolveOption(item).level === KwaiBubbleOption.Level.LEVEL_1
  }

  fun isLevel2(item: BubbleItem): Boolean {
    return resolveOption(item).level === KwaiBubbleOption.Level.LEVEL_2
  }

  fun isLevelS(item: BubbleItem): Boolean {
    return resolveOption(item).level === KwaiBubbleOption.Level.LEVEL_S
  }

  fun optionComparator(): Comparator<BubbleItem> {
    return object : Comparator<BubbleItem> {
      override fun compare(b1: BubbleItem, b2: BubbleItem): Int {
        val o1 = resolveOption(b1)
        val o2 = resolveOption(b2)

        // For example, priorities 3 and 5 give -2, which ranks the priority-3 item first.
        return o1.priority - o2.priority
      }
    }
  }

  override fun createQueue(): BubbleQueue<BubbleItem> {
    return PriorityBubbleQueue<BubbleItem>(optionComparator())
  }

  /**
   * BubbleItem 是否在可展示状态
   *
   * 用于选择要展示的气泡
   */
  fun isEligible(item: BubbleItem): Boolean {
    return shouldShow(item) && isCancelable(item)
  }

  /**
   * Returns 1 when shouldShow refuses the item, 3 when forced or Level1, and 2 otherwise; the
   * refusal check comes first, so forceFlag cannot override it.
   */
  override fun evaluate(item: BubbleItem, forceFlag: Boolean): Int {
    if (!shouldShow(item)) {
      return 1
    }
    if (forceFlag || isLevel1(item)) {
      return 3
    }
    return 2
  }

  override fun select(list: List<BubbleItem>?) {
    if (list == null || list.isEmpty()) return

    // Level1 气泡单独处理，其余未固定的气泡进入选择流程
    var pinnedFound = false
    val selectable: MutableList<BubbleItem> = ArrayList<BubbleItem>()

    for (bubble in list) {
      if (isLevel1(bubble)) {
        if (isEligible(bubble)) bubble.dismiss()

        continue
      }

      if (bubble.isPinned()) {
        pinnedFound = true
      } else {
        selectable.add(bubble)
      }
    }

    // A single pinned bubble blocks selection, although the Level1 bubbles above have already been
    // dismissed.
    if (pinnedFound) return

    // LevelS 优先，否则选第一个可展示的气泡
    var selected: BubbleItem? = null

    for (bubble in selectable) {
      // A LevelS bubble wins here even if isEligible would reject it.
      if (isLevelS(bubble)) {
        selected = bubble

        break
      }
    }

    if (selected == null) {
      for (bubble in selectable) {
        if (isEligible(bubble)) {
          selected = bubble

          break
        }
      }
    }

    if (selected != null) {
      selected.dismiss()
      shownKeys.put(getKey(selected), true)
    }
  }
}
