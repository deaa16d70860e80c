package unnamed;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/** A place to declare and retrieve variables and to expand $var$ references
 *
 *
 */

public class VariableManager implements VariableResolver {

     public VariableManager(){
        objectVariables = new Hashtable();
        stringVariables   = new Hashtable();
     }

    /** Get the variable with the given key */
    public synchronized Object getVariable(String key){

        // Looks in objectVariables first, then stringVariables, then system properties, and
        // returns null when none has the key. An objectVariables entry must be an Object[] handle.
        // It is evaluated anew on every call, so its value is never cached.
        Object value = objectVariables.get(key);

        if (value == null) {
            value = stringVariables.get(key);
            // An empty name ("$$") is no property; today's System.getProperty throws for it.
            if (value == null && key.length() > 0) {
                value = System.getProperty(key);
            }
        } else if (value instanceof Object[])
          value = invokeIntrospected((Object[]) value);
        else
          throw new RuntimeException("VariableManager:getVariable - value is not Object[]");
        return value;
    }

    /**
     * The handle is {target, method name, arguments}. getMethod is given the arguments' runtime
     * classes, so only a public method whose parameter types match those classes exactly is found;
     * an int parameter does not match an Integer argument. A null element among the arguments
     * throws NullPointerException.
     */
    private Object invokeIntrospected(Object[] arg_array)
      {
        if (arg_array.length != 3)
          throw new IllegalArgumentException("VariableManager - introspecForValue:  Invalid argument");
        Object __i_Object = arg_array[0];
        Class __i_Class = __i_Object.getClass();
        String __i_method = (String) arg_array[1];
        Object[] __i_arguments = (Object[]) arg_array[2];
        Object __i_ret = null;
        Class[] __i_args = null;


        //If arguments are 'null' then we are trying to call a method not having any.
        if (__i_arguments != null) {
          __i_args = new Class[__i_arguments.length];
          for (int i = 0; i < __i_arguments.length; i++) {
            __i_args[i] = __i_arguments[i].getClass();
          }
        } else {
          __i_arguments = new Object[0];
          __i_args = new Class[0];
        }


        Method __i_m = null;
        try {
          __i_m = __i_Class.getMethod(__i_method, __i_args);
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        }

        // Every failure only prints a stack trace and returns null, as if the variable were unset.
        // This includes a method that was not found, where m is null here.
        try {
          __i_ret = __i_m.invoke(__i_Object, __i_arguments);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
          e.getTargetException().printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        return __i_ret;
      }

    /** Define a handle to a method to be called at the time of use
     */
    public Object defineIntrospected(String arg_key, Object arg_module,
                                       String arg_method, Object[] arg_object_array)
      {
        // The handle goes into objectVariables and replaces any earlier entry for the key. That
        // earlier entry is returned.
        return swapVariable(arg_key, new Object[] {arg_module, arg_method, arg_object_array}, true);
      }

    /** put the given value; return old value, if any */
    public Object putObjectVariable(String key, Object value){
        // Stores into stringVariables, whose values getVariable returns unchanged. An
        // objectVariables entry for the same key still takes priority.
        return swapVariable(key, value, false);
    }

    /** Swap the given variable and return the old
     *  @param arg_key the key
     *  @param arg_value the new value
     *  @param arg_object_type if true, value is stored in the Objects Hastble, else strings
     *  @return the old value
     */
    private synchronized Object swapVariable(String arg_key, Object arg_value,
                                             boolean arg_object_type){
      // Synchronized so that reading the old value and putting the new one happen as one step
      // relative to other swaps and lookups.
      Object result = null;
      if (arg_object_type){
        result = objectVariables.get(arg_key);
        objectVariables.put(arg_key, arg_value);
      }
      else
        {
          result = stringVariables.get(arg_key);
          stringVariables.put(arg_key, arg_value);
        }
      return result;
    }

    /* take in a string; return the String expanded */
    public String expand(String arg_s){
      return expandDollarRefs(arg_s, false);
    }

    /*
     * take a string; convert $vars$ to values; return the expanded string 
     * @param arg_str         The source String
     * @param arg_no_quotes   currently unused
     */
    public String expandDollarRefs(String arg_str, boolean arg_no_quotes){
        // Replaces each $name$ with the variable's string value, which is itself expanded in turn.
        // A name may hold only letters, digits, '_' and '.'. Unknown names, references cut short
        // by another character, and unclosed references are all left as written. With dir set to
        // "/tmp", "$dir$/a" gives "/tmp/a", and "cost $5 each" stays unchanged.
        StringReader which = null;
        final int expecting_string = 1, expecting_dollar = 0;
        int state = 0;
        StringBuffer var = null;
        char the_char;
        
        String result = "";

        // Null and empty strings are returned as given.
        if (arg_str == null || arg_str.length() < 1){
            return arg_str;
        }

        which = new StringReader(arg_str);
        StringBuffer result_buff = new StringBuffer();
        var = new StringBuffer();
        
        int i = 0;

        for (i = 0; i < arg_str.length(); i++){

            the_char = arg_str.charAt(i);

            if (the_char == '$'){
                if (state == expecting_string){
                  Object result_obj = getVariable(var.toString());
                  String value = (result_obj == null) ? null : result_obj.toString();

                  if (value == null){
                      result_buff.append(new StringBuffer("$")
                                                      .append(var)
                                                      .append("$").toString());
                  }
                  else{
                      result_buff.append(expand(value));
                      }
                  var = new StringBuffer();
                }
                // An opening $ enters a name and a closing $ leaves it.
                state ^= 1;
            }
            else if ( state == expecting_dollar){
                result_buff.append(the_char);
            }
            else{
                if ((the_char >='A' && the_char <='Z')
                    || (the_char >='a' && the_char <='z')
                    || (the_char >='0' && the_char <='9')
                    || the_char == '_'
                    || the_char == '.'){
                    var.append(the_char);
                }
                else{
                    // A character that cannot be part of a name ends the attempt. The $ and
                    // whatever was collected are written back unchanged.
                    state = 0;
                    result_buff.append(new StringBuffer("$").append(var.toString()).append(the_char).toString());
                    var = new StringBuffer();
                }
            }
        }

        // An unclosed reference at the end is kept as written, so "ab$cd" stays "ab$cd".
        if ( state != 0 ){
            result_buff.append(new StringBuffer("$").append(var).toString());
        }
        result = result_buff.toString();

        return result;
    }

    public Hashtable objectVariables;
    public Hashtable stringVariables;
}
