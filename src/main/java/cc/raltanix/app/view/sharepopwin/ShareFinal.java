/*
 * Classifies share content types and the integer platform codes used by the share popup. Type
 * checks compare names case-insensitively, and platform checks test the codes that SharePopwin
 * dispatches on.
 */
package cc.raltanix.app.view.sharepopwin;

public class ShareFinal
{
    public static final class ShareType
    {
        public static boolean isThreadType(String type)
        {
            boolean result = false;
            
            // True for "thread" or "thread_old" in any letter case. A null type yields false.
            if ("thread_old".equalsIgnoreCase(type) || "thread".equalsIgnoreCase(type))
            {
                result = true;
            }
            
            return result;
        }
        
        public static boolean isTopicType(String type)
        {
            boolean result = false;
            
            if ("topic".equalsIgnoreCase(type))
            {
                result = true;
            }
            
            return result;
        }
    }
    
    public static final class Platform {
    	public static boolean isSharePlatform(int platform){
    		return platform == 10 || platform == 12 || platform == 11;
    	}
    	
    	public static boolean isNotNone(int platform){
			return platform != 0;
		}
}
}
