<?php
// Replacement for the app's server: saves the uploaded picture (file part fileUp, field path) as
// pictures/<path>.jpg, from where the app fetches it as a plain file.
@mkdir(__DIR__ . '/pictures');
if (!isset($_FILES['fileUp'], $_POST['path'])
        || !move_uploaded_file($_FILES['fileUp']['tmp_name'], __DIR__ . '/pictures/' . $_POST['path'] . '.jpg')) {
    http_response_code(400);
    exit('Picture not saved');
}
echo 'Picture saved';
