<?php
// Replacement for the app's server: stores the dog report that AddToDatabaseActivity posts as JSON
// in dogs.json beside this script, under the keys that DisplayActivity reads.
$dog = json_decode(file_get_contents('php://input'), true);
if (!is_array($dog)) {
    http_response_code(400);
    exit('not a dog report');
}
$file = __DIR__ . '/dogs.json';
$dogs = is_file($file) ? json_decode(file_get_contents($file), true) : [];
$dogs[] = [
    'Breed' => $dog['breed'],
    'Missing' => $dog['missing'] ? 1 : 0,
    'Email' => $dog['email'],
    'Latitude' => $dog['latitude'],
    'Longitude' => $dog['longitude'],
    'Color' => $dog['color'],
    'Age' => $dog['age'],
    'Size' => $dog['size'],
    'Note' => $dog['note'],
    'Picture' => $dog['picture_path'],
    'Date' => date('Y-m-d H:i:s'),
];
file_put_contents($file, json_encode($dogs), LOCK_EX);
echo 'Dog added';
