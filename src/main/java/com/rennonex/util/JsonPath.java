package com.rennonex.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

//======================================================================================================================
//---------------------------------------------------------------------------------------
/**
The JsonPath class implements a small subset of the JsonPath descriptions. <BR>

Supported subset of JsonPath are:
<ul>

<li>#mapPropName : "mapping operation"<BR>
e.g. "#value" applied on { 1 : { "value" : 10 }, 2 : { "value" : 20 } } returns { 1 : 10, 2 : 20 } </li>

<li>?condition : "filter operation"<BR>
e.g. "?value=20" applied on [{ "id" : 1, "value" : 20 },{ "id" : 2, "value" : 30 }] returns [{ "id" : 1, "value" : 20 }] <br>
e.g. "?value=20" applied on { 1:{ "id" : 1, "value" : 20 }, 2: { "id" : 2, "value" : 30 } } returns { 1:{ "id" : 1, "value" : 20 } } </li>

<li>/key : "access operation"<BR>
e.g. "/key1" applied on { "key1" : "value1"} returns "value1" <br>
e.g. "/1" applied on [ "obj1", "obj2", "obj3" ] returns "obj2"</li>

<li>No key : "identity operation"<BR>
e.g. "" applied on ['obj1', 'obj2', 'obj3'] returns ['obj1', 'obj2', 'obj3'] <br>
e.g. "" applied on {'key1':'value1'} returns {'key1':'value1'}</li>

<li>No key : "direct access by index" <BR>
e.g. "1" applied on ['obj1', 'obj2', 'obj3'] returns 'obj2' </li>

</ul>

Usage:<BR>
<code>
JsonPath path = new JsonPath( content );
Object valueObject = path.get("/some/path");
</code>
<BR>

Numeric values are expected to be Doubles when filtering.
*/
public class JsonPath
{
	
//---------------------------------------------------------------------------------------
/**
 * The constructor, will construct a new JSONPath instance operating on the given object which should be either a Hashtable or a Vector
 * @param content
 */
public JsonPath( Object content )
{
	// Stored as given; each get call starts again from this object and builds new containers
	// instead of modifying it.
	_content = content;
}

//---------------------------------------------------------------------------------------
/**
 * Find an access according to the given path and retrieve this object, path elements have to be separated by "/",
 * a "#" before a path element means a map, a "?" before a path element means a filter operation,
 * access keys will be evaluated according to the type of the previous object returned
 * @param path
 * @return the object found
 * @exception IllegalArgumentException will be thrown if the object is neither a Hashtable nor a Vector, OR if an invalid path has been chosen
 */
public Object get( String path ) throws IllegalArgumentException
{
  return get( _content, path );
}

//---------------------------------------------------------------------------------------
/**
 * Find an access according to the given path and retrieve this object, path elements have to be separated by "/",
 * a "#" before a path element means a map, a "?" before a path element means a filter operation,
 * access keys will be evaluated according to the type of the previous object returned
 * @param path path to follow for getting an object
 * @return the object found
 * @exception IllegalArgumentException will be thrown if the object is neither a Hashtable nor a Vector, OR if an invalid path has been chosen
 */
public static Object get( Object content, String path ) throws IllegalArgumentException
{
	Object result = content;
	// Each segment is trimmed; one starting with "#" maps, one starting with "?" filters, and
	// anything else is a key or a list index.
	String[] parts = path.split("/");
	for( int i = 0; i < parts.length; i++ ) {
	  String elem = parts[i].trim();
	  // An empty or blank segment is skipped, so a leading slash starts from the content itself.
	  if( elem.equals("") ) {
      continue;
	  }
	  else if( elem.startsWith("#") ) {
	    if( result instanceof Vector ) {
	      result = mapList( elem, (Vector) result );
	    }
	    else if( result instanceof Hashtable ) {
	      result = mapObject( elem, (Hashtable) result );
	    }
	    else {
	      String errMsg = String.format( "object '%s' expected to be a Hashtable or Vector, but is: %s", elem, result.getClass().getName() ); 
	      throw new IllegalArgumentException( errMsg );
	    }
	  }
	  else if( elem.startsWith("?") ) {
  		if( result instanceof Vector ) {
  			result = filterList( elem, (Vector) result );
  		}
  		else if( result instanceof Hashtable ) {
  			result = filterObject( elem, (Hashtable) result );
  		}
  		else {
  			String errMsg = String.format( "object '%s' expected to be a Hashtable, but is: %s", elem, result.getClass().getName() ); 
  			throw new IllegalArgumentException( errMsg );
  		}	    
	  }
	  else {
	    // When the current result is neither a Hashtable nor a Vector, a plain segment is an invalid path.
	    if( result instanceof Hashtable ) {
        Hashtable map = (Hashtable) result;
			  if( map.containsKey( elem ) ) {
			    result = map.get( elem );
			  }
			  else {
			    String errMsg = String.format( "object does not contain element with key '%s'", elem ); 
			    throw new IllegalArgumentException( errMsg );
			  }
      }
	    else if( result instanceof Vector ) {
        Vector list = (Vector) result;
        // Integer.valueOf throws NumberFormatException for a non-numeric segment, which is itself
        // an IllegalArgumentException.
        int idx = Integer.valueOf( elem ).intValue();
        if( idx >= 0 && idx < list.size() ) {
          result = list.get( idx );
        }
        else {
          String errMsg = String.format( "list does not contain element with index '%s'", elem ); 
          throw new IllegalArgumentException( errMsg );
        }
	    }
	    else {
	      String errMsg = String.format( "cannot access element '%s' on a value that is neither a Hashtable nor a Vector", elem );
	      throw new IllegalArgumentException( errMsg );
	    }
	  }
	}
  return result;
}

//---------------------------------------------------------------------------------------
private static Object mapObject( String elem, Hashtable object ) {
  Hashtable newMap = new Hashtable();
  String key= elem.substring( 1 );
  Enumeration enu = object.keys();
  while( enu.hasMoreElements() ) {
    Object anyKey = enu.nextElement();
    Object anyValue = object.get( anyKey );
    // Values that are not Hashtables, or that lack the key, are left out, and original keys are
    // kept: "#value" on { 1 : { "value" : 10 }, 2 : "x" } gives { 1 : 10 }.
    if( anyValue instanceof Hashtable ) {
      Hashtable slot = (Hashtable) anyValue;
      if( slot.containsKey( key ) ) {
        newMap.put( anyKey, slot.get( key ) );
      }
    }
  }
  return newMap;
}

//---------------------------------------------------------------------------------------
private static Object mapList( String elem, Vector list ) {
  Vector newList = new Vector();
  String key= elem.substring( 1 );
  Iterator iterator = list.iterator();
  while( iterator.hasNext() ) {
    Object obj = iterator.next();
    // Unlike mapObject, a non-Hashtable element aborts the whole mapping; elements lacking the key
    // are skipped.
    if( obj instanceof Hashtable ) {
      Hashtable slot = (Hashtable) obj;
        if( slot.containsKey( key ) ) {
          newList.add( slot.get( key ) );
        }
    }
    else {
      throw new IllegalArgumentException( "Array search only works on arrays of objects" );
    }
  }
  return newList;
}

//---------------------------------------------------------------------------------------
private static Object filterList( String elem, Vector list )
{
  Vector newList = new Vector();
  String condition = elem.substring( 1 );
  // "?value=20" gives key "value" and reference "20"; text after a second "=" is ignored, and a
  // condition without "=" or with an empty reference is rejected.
  String[] parts = condition.split( "=" );
  if( parts.length > 1 ) {
    String key = parts[0];
    String refValue = parts[1];
    Iterator iterator = list.iterator();
    while( iterator.hasNext() ) {
      Object obj = iterator.next();
      if( obj instanceof Hashtable ) {
        Hashtable map = (Hashtable) obj;
          if( map.containsKey( key ) ) {
            Object value = map.get( key );
            // Only String and Double values can match; Integer, Boolean or null values never do.
            if( value instanceof String ) {
              if( value.equals( refValue ) ) {
                newList.add( obj );
              }
            }
            else if( value instanceof Double ) {
                // Double.valueOf lets "20" match 20.0, but it throws NumberFormatException when
                // the reference is not numeric.
                if( value.equals( Double.valueOf( refValue ) ) ) {
                  newList.add( obj );
                }
            }
          }
      }
      else {
        throw new IllegalArgumentException( "Array search only works on arrays of objects" );
      }
    }
  }
  else {
    throw new IllegalArgumentException( "Illegal condition: " + condition );
  }
  return newList;
}

//---------------------------------------------------------------------------------------
private static Object filterObject( String elem, Hashtable object ) {
  Hashtable newMap = new Hashtable();
  String condition = elem.substring( 1 );
  String[] parts = condition.split( "=" );
  if( parts.length > 1 ) {
    String key = parts[0];
    String refValue = parts[1];
    Enumeration enu = object.keys();
    while( enu.hasMoreElements() ) {
      Object anyKey = enu.nextElement();
      Object anyValue = object.get( anyKey );
      // Entries whose value is not a Hashtable are skipped here rather than rejected as in
      // filterList.
      if( anyValue instanceof Hashtable ) {
        Hashtable slot = (Hashtable) anyValue;
        if( slot.containsKey( key ) ) {
          Object value = slot.get( key );
          if( value instanceof String ) {
            if( value.equals( refValue ) ) {
              // The whole entry is kept under its original key, not just the compared value.
              newMap.put( anyKey, anyValue );
            }
          }
          else if( value instanceof Double ) {
              if( value.equals( Double.valueOf( refValue ) ) ) {
                newMap.put( anyKey, anyValue );
              }
          }
        }
      }
    }
  }
  else {
    throw new IllegalArgumentException( "Illegal condition: " + condition );
  }
  return newMap;
}

//---------------------------------------------------------------------------------------
private final Object _content;
//---------------------------------------------------------------------------------------

}
//====================================================================================================
//EOF
