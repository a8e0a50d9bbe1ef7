/*
 * Lists JSON files with their name, size in KB and last-modified date. A tap on a row passes that
 * file's name, path and computed size to the JsonClickInterface supplied by the caller. The size
 * goes through bytesToKb, and the date is formatted as year-month-day.
 */
package authenticator.mobile.authenticator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Interface.JsonClickInterface;
import authenticator.mobile.authenticator.Model.JsonFileModel;
import authenticator.mobile.authenticator.R;

import com.google.android.material.textview.MaterialTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JsonFileAdapter extends RecyclerView.Adapter<JsonFileAdapter.ViewHolder> {

    private List<JsonFileModel> jsonFileList;
    private Context context;
    private JsonClickInterface jsonClickInterface;

    private static final String TAG = "JsonFileAdapter";

    public JsonFileAdapter(List<JsonFileModel> jsonFileList, Context context, JsonClickInterface jsonClickInterface) {
        this.jsonFileList = jsonFileList;
        this.context = context;
        this.jsonClickInterface = jsonClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //Get LayoutInflater object.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.list_item_json_file, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            final JsonFileModel jsonFileModel = jsonFileList.get(position);
            // Appending "" turns a null file name into the text "null" instead of passing null to
            // setText.
            holder.tvJsonFileName.setText(jsonFileModel.getFileName()+"");
            double size = bytesToKb(jsonFileModel.getFileSize());
            // For example, 2048 bytes gives 2.0, shown as "2.00 KB". Two decimals are always
            // shown, with the decimal separator of the default locale.
            holder.tvJsonFileSize.setText(String.format("%.2f",size)+" KB");

            long lastModifiedTime = jsonFileModel.getLastModified();
            Date date = new Date(lastModifiedTime);
            // lastModified is taken as milliseconds since the epoch and formatted in the device's
            // default time zone. For example, 0 gives "1970-01-01" in UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = sdf.format(date);
            holder.tvJsonFileDate.setText(formattedDate);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size passed on is the KB value already computed for display, not the byte
                // count.
                jsonClickInterface.onJsonClicked(jsonFileModel.getFileName(), jsonFileModel.getFilePath(), size);
            }
        });

    }

    /**
     * Divides in floating point by 1024, so 1536 gives 1.5 and 0 gives 0.0.
     */
    public static double bytesToKb(long bytes) {
        return (double) bytes / 1024;
    }

    @Override
    public int getItemCount() {
        return jsonFileList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView tvJsonFileName,tvJsonFileSize,tvJsonFileDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvJsonFileName = itemView.findViewById(R.id.text_json_file_name_show);
            tvJsonFileSize = itemView.findViewById(R.id.text_json_file_size_show);
            tvJsonFileDate = itemView.findViewById(R.id.text_json_file_date_show);

        }
    }
}
