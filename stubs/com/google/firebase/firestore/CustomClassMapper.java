// Stand-in for the Firestore SDK and its server: maps objects to stored values and back the way the SDK does
// (bean getters/setters and fields, @Exclude, @PropertyName; numbers stored as Long and Double).
package com.google.firebase.firestore;

import android.util.Log;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CustomClassMapper {
  private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

  private CustomClassMapper() {}

  /** The document fields of a Map or object handed to set() or update(). */
  @SuppressWarnings("unchecked")
  static Map<String, Object> toFields(Object data) {
    Object value = serialize(data);
    if (!(value instanceof Map)) {
      throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was " + data);
    }
    return (Map<String, Object>) value;
  }

  /** A value as the store keeps it: whole numbers as Long, decimals as Double, objects as maps. */
  static Object serialize(Object o) {
    // Unlike the SDK, which stores a java.util.Date as a timestamp, this stub has no case for
    // Date, so a Date reaches the bean mapping at the end and is written as a map of its getters.
    if (o == null || o instanceof String || o instanceof Boolean || o instanceof FieldValue || o instanceof DocumentReference) return o;
    if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
    if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
    if (o instanceof Number) {
      throw new IllegalArgumentException("Numbers of type " + o.getClass().getSimpleName() + " are not supported, please use an int, long, float or double");
    }
    if (o instanceof Character) throw new IllegalArgumentException("Characters are not supported, please use Strings");
    if (o instanceof Enum) return ((Enum<?>) o).name();
    if (o instanceof Map) {
      Map<String, Object> out = new HashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
        if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Maps with non-string keys are not supported");
        out.put((String) e.getKey(), serialize(e.getValue()));
      }
      return out;
    }
    if (o instanceof List) {
      List<Object> out = new ArrayList<>();
      for (Object e : (List<?>) o) out.add(serialize(e));
      return out;
    }
    if (o instanceof Collection) throw new IllegalArgumentException("Serializing Collections is not supported, please use Lists instead");
    if (o.getClass().isArray()) throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
    if (o instanceof Query) throw new IllegalArgumentException("CollectionReferences are not supported, please use Strings instead");
    return bean(o.getClass()).toMap(o);
  }

  /** A deep copy of a stored value, so callers can't change the store through it. */
  static Object copy(Object o) {
    if (o instanceof Map) {
      Map<String, Object> out = new HashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
      return out;
    }
    if (o instanceof List) {
      List<Object> out = new ArrayList<>();
      for (Object e : (List<?>) o) out.add(copy(e));
      return out;
    }
    return o;
  }

  /** A stored value converted to the given (possibly generic) type. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static <T> T convert(Object o, Type type) {
    if (type instanceof WildcardType) return convert(o, ((WildcardType) type).getUpperBounds()[0]);
    if (o == null) return null;
    if (type instanceof ParameterizedType) {
      ParameterizedType p = (ParameterizedType) type;
      Class<?> raw = (Class<?>) p.getRawType();
      if (raw.isAssignableFrom(ArrayList.class)) {
        if (!(o instanceof List)) throw failed(o, raw);
        List<Object> out = new ArrayList<>();
        for (Object e : (List<?>) o) out.add(convert(e, p.getActualTypeArguments()[0]));
        return (T) out;
      }
      if (raw.isAssignableFrom(HashMap.class)) {
        if (!(o instanceof Map)) throw failed(o, raw);
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) out.put((String) e.getKey(), convert(e.getValue(), p.getActualTypeArguments()[1]));
        return (T) out;
      }
      return convert(o, raw);
    }
    if (!(type instanceof Class)) return (T) copy(o); // a type variable: the value as stored
    Class<?> c = (Class<?>) type;
    if (c == Object.class) return (T) copy(o);
    if (c == String.class) {
      if (o instanceof String) return (T) o;
      throw failed(o, c);
    }
    if (c == boolean.class || c == Boolean.class) {
      if (o instanceof Boolean) return (T) o;
      throw failed(o, c);
    }
    if (c == int.class || c == Integer.class) return (T) Integer.valueOf((int) number(o, c, Integer.MIN_VALUE, Integer.MAX_VALUE));
    if (c == long.class || c == Long.class) return (T) (o instanceof Long ? o : Long.valueOf((long) number(o, c, Long.MIN_VALUE, Long.MAX_VALUE)));
    if (c == double.class || c == Double.class) return (T) Double.valueOf(number(o, c, -Double.MAX_VALUE, Double.MAX_VALUE));
    if (c == float.class || c == Float.class) return (T) Float.valueOf((float) number(o, c, -Double.MAX_VALUE, Double.MAX_VALUE));
    if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Character.class) {
      throw new RuntimeException("Deserializing values to " + c.getSimpleName() + " is not supported");
    }
    if (c.isEnum()) {
      if (o instanceof String) {
        for (Object constant : c.getEnumConstants()) if (((Enum) constant).name().equals(o)) return (T) constant;
      }
      throw new RuntimeException("Could not find enum value of " + c.getName() + " for value \"" + o + "\"");
    }
    if (c.isArray()) throw new RuntimeException("Converting to Arrays is not supported, please use Lists instead");
    if (c.isAssignableFrom(ArrayList.class) || c.isAssignableFrom(HashMap.class)) {
      if (!c.isInstance(o)) throw failed(o, c);
      return (T) copy(o);
    }
    if (c.isInstance(o) && !(o instanceof Map)) return (T) o; // e.g. a DocumentReference
    if (!(o instanceof Map)) throw failed(o, c);
    return (T) bean(c).fromMap((Map<String, Object>) o);
  }

  private static double number(Object o, Class<?> c, double min, double max) {
    if (!(o instanceof Number)) throw failed(o, c);
    double d = ((Number) o).doubleValue();
    if (d < min || d > max) throw new RuntimeException("Numeric value out of range: " + o + " for " + c.getSimpleName());
    return d;
  }

  private static RuntimeException failed(Object o, Class<?> c) {
    return new RuntimeException("Failed to convert value of type " + o.getClass().getName() + " to " + c.getSimpleName());
  }

  private static Bean bean(Class<?> c) {
    Bean b = BEANS.get(c);
    if (b == null) {
      b = new Bean(c);
      BEANS.put(c, b);
    }
    return b;
  }

  /** A class's mapped properties: public getters and fields name them; setters or fields of any visibility fill them. */
  private static final class Bean {
    private final Class<?> clazz;
    private final Constructor<?> constructor;
    private final Map<String, String> names = new HashMap<>(); // lower case -> property name
    private final Map<String, Method> getters = new LinkedHashMap<>();
    private final Map<String, Method> setters = new HashMap<>();
    private final Map<String, Field> fields = new HashMap<>();

    Bean(Class<?> clazz) {
      this.clazz = clazz;
      Constructor<?> ctor = null;
      try {
        ctor = clazz.getDeclaredConstructor();
        ctor.setAccessible(true);
      } catch (NoSuchMethodException e) {
        // fails only when an object of this class has to be made
      }
      constructor = ctor;
      for (Method m : clazz.getMethods()) {
        if (isAccessor(m, 0) && m.getReturnType() != void.class && (m.getName().startsWith("get") || m.getName().startsWith("is")) && !propertyName(m).isEmpty()) {
          String name = propertyName(m);
          add(name);
          if (getters.containsKey(name)) throw new RuntimeException("Found conflicting getters for name " + m.getName() + " on class " + clazz.getName());
          getters.put(name, m);
        }
      }
      for (Field f : clazz.getFields()) {
        if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) add(propertyName(f));
      }
      for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
        for (Method m : k.getDeclaredMethods()) {
          if (!isAccessor(m, 1) || m.getReturnType() != void.class || !m.getName().startsWith("set")) continue;
          String name = propertyName(m);
          String existing = names.get(name.toLowerCase(Locale.US));
          if (existing == null) continue;
          if (!existing.equals(name)) throw new RuntimeException("Found setter on " + k.getName() + " with invalid case-sensitive name: " + m.getName());
          if (!setters.containsKey(name)) setters.put(name, accessible(m));
        }
        for (Field f : k.getDeclaredFields()) {
          if (Modifier.isStatic(f.getModifiers())) continue;
          String name = propertyName(f);
          if (names.containsKey(name.toLowerCase(Locale.US)) && !fields.containsKey(name)) fields.put(name, accessible(f));
        }
      }
    }

    private void add(String name) {
      String old = names.put(name.toLowerCase(Locale.US), name);
      if (old != null && !old.equals(name)) {
        throw new RuntimeException("Found two getters or fields with conflicting case sensitivity for property: " + name.toLowerCase(Locale.US));
      }
    }

    Map<String, Object> toMap(Object o) {
      Map<String, Object> out = new HashMap<>();
      try {
        for (String name : names.values()) {
          Method getter = getters.get(name);
          out.put(name, serialize(getter != null ? getter.invoke(o) : fields.get(name).get(o)));
        }
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
      return out;
    }

    Object fromMap(Map<String, Object> data) {
      if (constructor == null) {
        throw new RuntimeException("Class " + clazz.getName() + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
      }
      try {
        Object instance = constructor.newInstance();
        for (Map.Entry<String, Object> e : data.entrySet()) {
          // A key with no setter or field is always only logged here, because
          // @IgnoreExtraProperties and @ThrowOnExtraProperties are not checked. In the SDK,
          // @ThrowOnExtraProperties makes such a key throw.
          Method setter = setters.get(e.getKey());
          Field field = fields.get(e.getKey());
          if (setter != null) setter.invoke(instance, (Object) convert(e.getValue(), setter.getGenericParameterTypes()[0]));
          else if (field != null) field.set(instance, convert(e.getValue(), field.getGenericType()));
          else Log.w("Firestore", "No setter/field for " + e.getKey() + " found on class " + clazz.getName());
        }
        return instance;
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      } catch (InstantiationException | IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static boolean isAccessor(Method m, int parameters) {
    return !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class && !m.isBridge() && !m.isSynthetic()
        && m.getParameterTypes().length == parameters && !m.isAnnotationPresent(Exclude.class) && m.getName().indexOf('$') < 0;
  }

  private static <A extends AccessibleObject> A accessible(A a) {
    a.setAccessible(true);
    return a;
  }

  private static String propertyName(Field f) {
    PropertyName p = f.getAnnotation(PropertyName.class);
    return p != null ? p.value() : f.getName();
  }

  /** @PropertyName, else the method name without get/set/is and with its leading capitals lowered. */
  private static String propertyName(Method m) {
    PropertyName p = m.getAnnotation(PropertyName.class);
    if (p != null) return p.value();
    String n = m.getName();
    char[] chars = n.substring(n.startsWith("is") ? 2 : 3).toCharArray();
    for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
    return new String(chars);
  }
}
