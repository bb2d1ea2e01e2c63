/*
 * Builds the share bundle and option list for one home-page item, then opens the share popup over
 * the given anchor view.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.raltanix.app.models.HomePageDataReturn;

public class SharePopwinUtil
{
    public static void share(Activity activity, View anchor, HomePageDataReturn.ItemData.Info dataInfo, String type, int position)
    {
        Bundle bundle = new Bundle();
        
        bundle.putString("title", buildShareTitle(dataInfo, type));
        
        // The text repeats the title. Both are empty for any type other than music, poetry,
        // article and topic.
        bundle.putString("text", buildShareTitle(dataInfo, type));
        
        bundle.putString("imageUrl", dataInfo.getThumb());
        
        bundle.putString("type", type);
        
        bundle.putInt("position", position);
        
        bundle.putString("id", dataInfo.getId());
        
        // The four platform codes come first, then one collect action, then the link actions 22
        // and 23. Topic items get action code 0 instead of collect or uncollect.
        ShareModelConfig modelConfig = new ShareModelConfig.Builder(activity)
        
        .add(10)// Platform
        .add(11)// Platform
        .add(12)// Platform
        .add(13)// Platform
        .add(getActionType(dataInfo.getIs_fav(), "topic".equals(type)))// Action
        .add(22)// Action
        .add(23)// Action
        .setData(bundle)// data
        .build();
        
        SharePopwin.getInstance()
            .setConfig(modelConfig)
            .show(anchor);
    }
    
    private static String buildShareTitle(HomePageDataReturn.ItemData.Info dataInfo, String type)
    {
        String str = "";
        
        // type must be non-null here. Music, poetry and article use the same author-and-title
        // format, while topic uses the date and title.
        if (type.equals("music"))
        {
            str = "“" + dataInfo.getAuthor() + "”" + " 的 " + "《" + dataInfo.getTitle() + "》";
        }
        else if (type.equals("poetry"))
        {
            str = "“" + dataInfo.getAuthor() + "”" + " 的 " + "《" + dataInfo.getTitle() + "》";
        }
        else if (type.equals("article"))
        {
            str = "“" + dataInfo.getAuthor() + "”" + " 的 " + "《" + dataInfo.getTitle() + "》";
        }
        else if (type.equals("topic"))
        {
            str = dataInfo.getDate() + " 的话题 " + "《" + dataInfo.getTitle() + "》";
        }
        
        return str;
    }
    
    private static int getActionType(int is_fav, boolean isTopic)
    {
        // For example, isTopic false with is_fav 0 gives 20 (collect), is_fav 1 gives 21 (cancel
        // collect), and any topic gives 0.
        return (isTopic) ? 0 : ((is_fav == 0) ? 20 : 21);
    }
}
