/*
 * Converts inset and rectangle fields into maps keyed top/right/bottom/left or x/y/width/height,
 * passing each value through FloatUtils.toDip first. Each shape comes either as a Java Map<String,
 * Float> or as a React WritableMap.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class RectMapper {
   public static Map<String, Float> edgeInsetsToFloatMap(EdgeInsets rect) {
      // Arguments alternate key and value, four pairs in all.
      return MapFactory.of("top", FloatUtils.toDip(rect.top), "right", FloatUtils.toDip(rect.right), "bottom", FloatUtils.toDip(rect.bottom), "left", FloatUtils.toDip(rect.left));
   }

   public static Map<String, Float> rectToFloatMap(Rect2 rect) {
      return MapFactory.of("x", FloatUtils.toDip(rect.x), "y", FloatUtils.toDip(rect.y), "width", FloatUtils.toDip(rect.width), "height", FloatUtils.toDip(rect.height));
   }

   public static WritableMap edgeInsetsToWritableMap(EdgeInsets rect) {
      WritableMap map = Arguments.createMap();
      // putDouble widens each float, so the React map holds doubles.
      map.putDouble("top", FloatUtils.toDip(rect.top));
      map.putDouble("right", FloatUtils.toDip(rect.right));
      map.putDouble("bottom", FloatUtils.toDip(rect.bottom));
      map.putDouble("left", FloatUtils.toDip(rect.left));
      return map;
   }

   public static WritableMap rectToWritableMap(Rect2 rect) {
      WritableMap map = Arguments.createMap();
      map.putDouble("x", FloatUtils.toDip(rect.x));
      map.putDouble("y", FloatUtils.toDip(rect.y));
      map.putDouble("width", FloatUtils.toDip(rect.width));
      map.putDouble("height", FloatUtils.toDip(rect.height));
      return map;
   }
}
