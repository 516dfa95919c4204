package unnamed;

import com.uppaal.model.core2.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties by key; a key qualified by a kind ("#template/", "declaration:") falls back to the plain key.
 */
public abstract class PropertizedBase {
   private final Map<String, Object> properties = new HashMap<>();

   protected void setProperties(Object[] keyValuePairs) {
      for (int i = 0; i < keyValuePairs.length; i += 2) {
         this.properties.put((String)keyValuePairs[i], keyValuePairs[i + 1]);
      }
   }

   public Object get(String kind, String key) {
      Object value = this.properties.get(kind + key);
      return value != null ? value : this.properties.get(key);
   }

   // "#tree.label" names a "#" key here or a property of the node, "#name" standing in when that is empty.
   public String getLabel(String kind, Node node) {
      String from = (String)this.get(kind, "#tree.label");
      if (from.startsWith("#")) {
         return (String)this.get(kind, from);
      }
      Object value = node.getPropertyValue(from);
      return value == null || value.toString().isEmpty() ? (String)this.get(kind, "#name") : value.toString();
   }
}
